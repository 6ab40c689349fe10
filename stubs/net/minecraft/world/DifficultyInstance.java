// Stand-in for Minecraft's DifficultyInstance (the real game can't be had here): the local difficulty handed to finalizeSpawn.
package net.minecraft.world;

public record DifficultyInstance(float effectiveDifficulty) {
}
