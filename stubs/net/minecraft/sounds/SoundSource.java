// Stand-in for Minecraft's SoundSource (the real game can't be had here).
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE, PLAYERS
}
