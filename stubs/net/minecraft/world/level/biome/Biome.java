// Stand-in for Minecraft's Biome (the real game can't be had here); the stand-in world is plains everywhere.
package net.minecraft.world.level.biome;

public final class Biome {
}
