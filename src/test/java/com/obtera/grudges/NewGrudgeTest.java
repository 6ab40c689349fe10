package com.obtera.grudges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NewGrudgeTest extends ConsoleTest {
    @Test
    void zombieThatKillsStealsTheSwordAndIsListed() {
        run("give diamond_sword", "give bread 3", "spawn zombie", "hit #1 Steve 30", "/grudges");
        assertEquals(1, data().grudges.size());
        Grudge g = only();
        assertTrue(lines("[chat -> Steve]").stream().anyMatch(l -> l.contains(g.name) && l.contains("holding Diamond Sword")));
        assertEquals("Diamond Sword", mob(1).getMainHandItem().getHoverName().getString());
        assertTrue(mob(1).getCustomName().getString().startsWith(g.name));
    }
}
