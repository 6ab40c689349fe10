package com.obtera.grudges;

import java.util.List;

import net.minecraft.server.StandInConsole;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** Each test drives the stand-in console with the mod loaded as the host loads it (once per JVM: the bus is static). */
abstract class ConsoleTest {
    StandInConsole console;

    @BeforeAll
    static void loadMod() throws Exception {
        StandInConsole.loadMod(GrudgesMod.class.getName());
    }

    @BeforeEach
    void startServer() {
        GrudgeConfig.SPEC.resetToDefaults();
        console = new StandInConsole();
    }

    @AfterEach
    void stopServer() {
        console.server.stop();
    }

    void run(String... lines) {
        for (String line : lines) console.run(line);
    }

    List<String> log() {
        return console.server.log;
    }

    /** Lines printed with this prefix, e.g. "[chat -> Steve]". */
    List<String> lines(String prefix) {
        return log().stream().filter(l -> l.startsWith(prefix)).toList();
    }

    Mob mob(int n) {
        return (Mob) console.find("#" + n);
    }

    GrudgeData data() {
        return GrudgeData.get(console.server);
    }

    Grudge only() {
        return data().grudges.values().iterator().next();
    }
}
