// Stand-in for Minecraft's MinecraftServer (the real game can't be had here): one overworld, the player list, the tick loop,
// start and stop with NeoForge's events, and a restart that keeps the world (saved data, time, players and mobs). Everything the
// server sends is printed a line each and kept in log.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    public final List<String> log = new ArrayList<>();
    private final Map<String, CompoundTag> savedData;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<Entity> returning = new ArrayList<>();
    private int tickCount;
    private int mobNumbers;

    /** A new world, or with previous set, the stopped server's world again. */
    public MinecraftServer(MinecraftServer previous) {
        savedData = previous == null ? new HashMap<>() : previous.savedData;
        overworld = new ServerLevel(this, new DimensionDataStorage(savedData),
                previous == null ? 0 : previous.overworld.getGameTime(), previous == null ? 0 : previous.overworld.getDayTime());
        if (previous != null) {
            mobNumbers = previous.mobNumbers;
            for (Entity e : previous.overworld.getAllEntities()) if (e instanceof LivingEntity) returning.add(e);
            returning.addAll(previous.overworld.unloaded);
        }
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public int nextMobNumber() {
        return ++mobNumbers;
    }

    public void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    /** Commands, then the world's entities join again (spawn chunks load before the server has started), then its players. */
    public void start() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        for (Entity e : returning) if (!(e instanceof ServerPlayer)) overworld.addFreshEntity(e);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
        for (Entity e : returning) {
            if (e instanceof ServerPlayer p) {
                p.server = this;
                login(p);
            }
        }
        returning.clear();
    }

    public ServerPlayer login(String name, int permissionLevel) {
        ServerPlayer p = new ServerPlayer(this, name, permissionLevel);
        p.moveTo(0, 64, 0);
        login(p);
        return p;
    }

    private void login(ServerPlayer p) {
        playerList.getPlayers().add(p);
        overworld.addFreshEntity(p);
        print("[login] " + p.getName().getString());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    public void tick() {
        tickCount++;
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Runs a command line (with or without its slash); a syntax error is reported to the source. */
    public int runCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /** Dirty saved data is written, then ServerStoppedEvent is posted. */
    public void stop() {
        overworld.getDataStorage().save();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        print("[server] stopped");
    }
}
