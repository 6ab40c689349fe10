// Stand-in for Minecraft's BuiltInRegistries (the real game can't be had here): items and entity types by id.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);

    static {
        // Reading a field loads its holder class, which registers the entries.
        Object loaded = Items.AIR;
        loaded = EntityType.PLAYER;
    }
}
