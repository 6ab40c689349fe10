// Stand-in for Minecraft's HolderLookup (the real game can't be had here): finds holders by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    Holder.Reference<T> getOrThrow(ResourceKey<T> key);

    interface Provider {
        <T> HolderLookup<T> lookupOrThrow(ResourceKey<Registry<T>> registry);
    }
}
