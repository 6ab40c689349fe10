// Stand-in for Minecraft's Registry (the real game can't be had here): ids to values and back.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements HolderLookup<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    /**
     * Registering an id twice silently overwrites it in this stub, whereas the game's registries
     * reject a duplicate id.
     */
    public <V extends T> V register(String path, V value) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    /** Null for an unknown id. */
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public Holder.Reference<T> getOrThrow(ResourceKey<T> k) {
        T value = byId.get(k.location());
        if (value == null) throw new IllegalStateException("Missing " + k);
        return new Holder.Reference<>(k, value);
    }

    public ResourceKey<Registry<T>> key() {
        return key;
    }
}
