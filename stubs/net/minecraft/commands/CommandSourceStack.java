// Stand-in for Minecraft's CommandSourceStack (the real game can't be had here): who runs a command, with what permission;
// feedback is printed.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    private String who() {
        return player == null ? "server" : player.getName().getString();
    }

    /**
     * allowLogging is ignored here, and the text is printed through the server rather than sent to
     * the source as in the game.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        server.print("[feedback -> " + who() + "] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        server.print("[failure -> " + who() + "] " + message.getString());
    }
}
