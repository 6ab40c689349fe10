// Stand-in for Minecraft's ServerGamePacketListenerImpl (the real game can't be had here): prints each packet sent to the player.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet packet) {
        player.server.print("[packet -> " + player.getName().getString() + "] " + packet);
    }
}
