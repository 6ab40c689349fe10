// Stand-in for Minecraft's PlayerList (the real game can't be had here): the players online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getName().getString().equals(name)) return p;
        return null;
    }

    /**
     * Prints once and ignores overlay; the game sends it to each player, on the action bar if
     * overlay is set.
     */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.print("[chat -> all] " + message.getString());
    }
}
