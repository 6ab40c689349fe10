package com.obtera.grudges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.StandInConsole;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class NewGrudgeTest extends ConsoleTest {
    @Test
    void loadingRegistersTheCommonConfigAndTheHandlers() {
        ModContainer mod = StandInConsole.MODS.get(GrudgesMod.class.getName());
        assertEquals("grudges", mod.getModId());
        assertEquals(GrudgeConfig.SPEC, mod.getConfigs().get(ModConfig.Type.COMMON));
        run("/grudges");
        assertEquals(1, lines("[chat -> Steve] No one holds").size());
    }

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
