// Stand-in for Minecraft's SoundEvent (the real game can't be had here).
package net.minecraft.sounds;

public record SoundEvent(String id) {
}
