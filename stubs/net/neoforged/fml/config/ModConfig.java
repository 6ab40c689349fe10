// Stand-in for NeoForge's ModConfig (NeoForge can't be had here): only the config type enum.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
