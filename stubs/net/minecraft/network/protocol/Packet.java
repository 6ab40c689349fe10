// Stand-in for Minecraft's Packet (the real game can't be had here): something the server sends a client.
package net.minecraft.network.protocol;

public interface Packet {
}
