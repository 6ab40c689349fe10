// Stand-in for Minecraft's RegistryAccess (the real game can't be had here): the server's data-driven registries.
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess SERVER = new RegistryAccess();

    private final Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);

    private RegistryAccess() {
        for (String[] e : new String[][] {{"protection", "4"}, {"sharpness", "5"}, {"power", "5"}, {"punch", "2"},
                {"unbreaking", "3"}, {"mending", "1"}}) {
            enchantments.register(e[0], new Enchantment(e[0], Integer.parseInt(e[1])));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> HolderLookup<T> lookupOrThrow(ResourceKey<Registry<T>> registry) {
        // Only the enchantment registry is present here, and any other key throws, though the
        // game's server holds many more registries.
        if (registry.equals(Registries.ENCHANTMENT)) return (HolderLookup<T>) enchantments;
        throw new IllegalStateException("Missing registry " + registry);
    }
}
