// Stand-in for Minecraft's MobSpawnType (the real game can't be had here): why a mob spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, SPAWNER, MOB_SUMMONED, COMMAND
}
