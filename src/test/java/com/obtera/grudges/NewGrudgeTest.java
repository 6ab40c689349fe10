/*
 * Checks that loading the mod registers its common config and handlers, that grudges-common.toml
 * is read with an out-of-range value reset to its default, and that a first kill steals the sword
 * and shows up in the list.
 */
package com.obtera.grudges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.StandInConsole;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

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
    void theCommonConfigFileIsReadAndABadValueGetsItsDefault() throws Exception {
        Path file = FMLPaths.CONFIGDIR.get().resolve("grudges-common.toml");
        try {
            Files.writeString(file, "[spawning]\nspawnChance = 1.0\nmaxSpawnChance = 1.0\njoinGracePeriodSeconds = 0\n"
                    + "respawnCooldownMinutes = 0\nspawnRange = 500\n");
            // A spawnRange of 500 is out of range, so loading resets it to the default 48 and
            // writes that back to the file.
            StandInConsole.MODS.get(GrudgesMod.class.getName()).loadConfigs();
            assertEquals(48, GrudgeConfig.SPAWN_RANGE.get());
            assertTrue(Files.readString(file).contains("spawnRange = 48"));
            // The file's other values still apply: zero grace and cooldown let zombie #2 take over
            // at once.
            run("give iron_sword", "spawn zombie", "hit #1 Steve 30", "remove #1 discarded", "spawn zombie", "tick");
            assertEquals(mob(2).getUUID(), only().activeEntity);
        } finally {
            Files.delete(file);
            GrudgeConfig.SPEC.resetToDefaults();
        }
    }

    @Test
    void zombieThatKillsStealsTheSwordAndIsListed() {
        // The bread is left behind; the zombie takes the sword and wears it, and the list mentions
        // it.
        run("give diamond_sword", "give bread 3", "spawn zombie", "hit #1 Steve 30", "/grudges");
        assertEquals(1, data().grudges.size());
        Grudge g = only();
        assertTrue(lines("[chat -> Steve]").stream().anyMatch(l -> l.contains(g.name) && l.contains("holding Diamond Sword")));
        assertEquals("Diamond Sword", mob(1).getMainHandItem().getHoverName().getString());
        assertTrue(mob(1).getCustomName().getString().startsWith(g.name));
    }
}
