/*
 * Mod entry point that registers the common config spec and the static game-event handlers on the
 * NeoForge bus.
 */
package com.obtera.grudges;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point: registers the common config and the game event handlers.
 */
@Mod(GrudgesMod.MODID)
public final class GrudgesMod {
    public static final String MODID = "grudges";
    public static final Logger LOGGER = LoggerFactory.getLogger("Bloodstone's Grudges");

    public GrudgesMod(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, GrudgeConfig.SPEC);
        // Registering the class, not an instance, means its static subscriber methods are the ones
        // hooked up.
        NeoForge.EVENT_BUS.register(GrudgeEvents.class);
        LOGGER.info("Bloodstone's Grudges loaded. They remember.");
    }
}
