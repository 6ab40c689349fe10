// Stand-in for Minecraft's TagKey (the real game can't be had here): a named set of keys, its members given in code.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceKey;

public record TagKey<T>(String name, Set<ResourceKey<T>> members) {
    public boolean contains(ResourceKey<T> key) {
        return members.contains(key);
    }
}
