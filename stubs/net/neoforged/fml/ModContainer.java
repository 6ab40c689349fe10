// Stand-in for NeoForge's ModContainer (NeoForge can't be had here): mod id plus registered config specs,
// each read from config/<modid>-<type>.toml.
package net.neoforged.fml;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.put(type, spec);
    }

    /** Reads each registered config from its file, as the loader does once the mod is constructed. */
    public void loadConfigs() {
        configs.forEach((type, spec) -> spec.load(FMLPaths.CONFIGDIR.get()
                .resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml")));
    }

    public Map<ModConfig.Type, ModConfigSpec> getConfigs() {
        return Collections.unmodifiableMap(configs);
    }
}
