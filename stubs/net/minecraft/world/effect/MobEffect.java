// Stand-in for Minecraft's MobEffect (the real game can't be had here).
package net.minecraft.world.effect;

public record MobEffect(String id) {
}
