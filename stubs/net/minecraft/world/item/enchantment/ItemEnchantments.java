// Stand-in for Minecraft's ItemEnchantments (the real game can't be had here): enchantment levels on a stack.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<ResourceKey<Enchantment>, Integer> levels;

    public ItemEnchantments(Map<ResourceKey<Enchantment>, Integer> levels) {
        this.levels = new LinkedHashMap<>(levels);
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantment.unwrapKey().map(k -> levels.getOrDefault(k, 0)).orElse(0);
    }

    public int size() {
        return levels.size();
    }

    public Map<ResourceKey<Enchantment>, Integer> levels() {
        return levels;
    }

    /** A copy with one enchantment set to the given level. */
    public ItemEnchantments with(ResourceKey<Enchantment> key, int level) {
        ItemEnchantments copy = new ItemEnchantments(levels);
        copy.levels.put(key, level);
        return copy;
    }
}
