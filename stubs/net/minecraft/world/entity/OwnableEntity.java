// Stand-in for Minecraft's OwnableEntity (the real game can't be had here): an entity with an owner, such as a tamed wolf.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();
}
