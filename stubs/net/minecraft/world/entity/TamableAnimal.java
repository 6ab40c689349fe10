// Stand-in for Minecraft's TamableAnimal (the real game can't be had here): a pet such as a wolf, owned by a player once tamed.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class TamableAnimal extends PathfinderMob implements OwnableEntity {
    private UUID owner;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID getOwnerUUID() {
        return owner;
    }

    public void setOwnerUUID(UUID owner) {
        this.owner = owner;
    }
}
