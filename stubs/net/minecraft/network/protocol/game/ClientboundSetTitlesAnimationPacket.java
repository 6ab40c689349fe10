// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket (the real game can't be had here): title fade and stay ticks.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet {
}
