/*
 * Registers the /grudges command tree with Brigadier: the bare command lists the player's grudges,
 * journal hands out a book, and reload, summon, setlevel and clear need permission level 2. Each
 * handler works on the one shared GrudgeData of the server. Of the handlers that change grudges,
 * setlevel marks the data dirty itself and clear goes through GrudgeData.remove. Handlers return 1
 * on success and 0 after sending a failure message, and those that need a player call
 * getPlayerOrException, so they fail when run from a source that is not a player.
 */
package com.obtera.grudges;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;

public final class GrudgeCommands {
    private GrudgeCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("grudges")
                .executes(c -> list(c.getSource()))
                .then(Commands.literal("journal").executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    ItemStack book = GrudgeBooks.newJournal(p, GrudgeData.get(p.server));
                    // A full inventory leaves the journal at the player's feet.
                    if (!p.getInventory().add(book)) p.drop(book, false);
                    return 1;
                }))
                .then(Commands.literal("reload").requires(s -> s.hasPermission(2)).executes(c -> {
                    // Reload never asks for a player, so it also works from the server console;
                    // passing true to sendSuccess also shows the note to other operators.
                    Messages.load();
                    c.getSource().sendSuccess(() -> Component.literal("Grudges messages reloaded."), true);
                    return 1;
                }))
                .then(Commands.literal("summon").requires(s -> s.hasPermission(2))
                        .executes(c -> summon(c.getSource())))
                .then(Commands.literal("setlevel").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("level", IntegerArgumentType.integer(1, 10)).executes(c -> {
                            ServerPlayer p = c.getSource().getPlayerOrException();
                            GrudgeData data = GrudgeData.get(p.server);
                            List<Grudge> mine = data.forPlayer(p.getUUID());
                            if (mine.isEmpty()) {
                                c.getSource().sendFailure(Component.literal("You have no grudges yet. Let a mob kill you first."));
                                return 0;
                            }
                            // Picks the most recently created grudge, not the first entry of
                            // forPlayer's level order; get() cannot fail because the empty case
                            // returned above.
                            Grudge newest = mine.stream().max((a, b) -> Long.compare(a.createdTime, b.createdTime)).get();
                            // Example: asking for 10 when Grudge.maxLevel() is lower stores that
                            // maximum instead.
                            newest.level = Math.min(Grudge.maxLevel(), IntegerArgumentType.getInteger(c, "level"));
                            // The level is written straight into the stored object, so setDirty is
                            // what makes the next save include it.
                            data.setDirty();
                            c.getSource().sendSuccess(() -> Component.literal(newest.name + " is now level " + newest.level
                                    + " (" + newest.tierName() + ")."), false);
                            return 1;
                        })))
                .then(Commands.literal("clear").requires(s -> s.hasPermission(2)).executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    GrudgeData data = GrudgeData.get(p.server);
                    // forPlayer builds a new list, so removing grudges from the data map inside
                    // this loop does not disturb the iteration.
                    for (Grudge g : data.forPlayer(p.getUUID())) {
                        GrudgeEvents.forgetActive(g);
                        data.remove(g);
                    }
                    c.getSource().sendSuccess(() -> Component.literal("All your grudges are gone."), false);
                    return 1;
                })));
    }

    private static int list(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        List<Grudge> mine = GrudgeData.get(p.server).forPlayer(p.getUUID());
        if (mine.isEmpty()) {
            p.sendSystemMessage(Component.literal("No one holds a grudge against you. Yet.").withStyle(ChatFormatting.GRAY));
            return 1;
        }
        p.sendSystemMessage(Component.literal("Grudges against you:").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        for (Grudge g : mine) {
            // Each line shows the name in its tier colour, then tier, mob, kill count and held
            // item, and adds the biome only when lastSeenBiome is not empty.
            p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal(g.name).withStyle(g.tierColor()))
                    .append(Component.literal("  " + g.tierName() + " " + GrudgeEvents.prettyMob(g.mobType)
                            + " · killed you " + g.kills + "x · holding " + GrudgeEvents.itemName(g.stolen)
                            + (g.lastSeenBiome.isEmpty() ? "" : " · last seen in " + g.lastSeenBiome))
                            .withStyle(ChatFormatting.GRAY)));
        }
        return 1;
    }

    private static int summon(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        ServerLevel level = p.serverLevel();
        GrudgeData data = GrudgeData.get(p.server);
        // forPlayer sorts by level, so this takes the highest-level grudge with no live entity,
        // and one already in the world is not summoned a second time.
        Grudge g = data.forPlayer(p.getUUID()).stream().filter(x -> x.activeEntity == null).findFirst().orElse(null);
        if (g == null) {
            src.sendFailure(Component.literal("No grudge available to summon (none yet, or it's already out there)."));
            return 0;
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(g.mobType));
        Entity made = type.create(level);
        // If create returns null or an entity that is not a Mob, the instanceof test fails and the
        // failure message below is sent.
        if (made instanceof Mob mob) {
            // Six blocks along the player's horizontal facing, then centred on that block, with
            // yaw turned 180 degrees from the player's so the mob faces back toward them.
            BlockPos pos = p.blockPosition().relative(p.getDirection(), 6);
            mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, p.getYRot() + 180, 0);
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.COMMAND, null);
            // finalizeSpawn runs before takeOver, and the mob is added to the level only after
            // both, so it enters the world already set up as this grudge's mob.
            GrudgeEvents.takeOver(mob, g, level, data, p);
            level.addFreshEntity(mob);
            return 1;
        }
        src.sendFailure(Component.literal("Can't summon a " + g.mobType));
        return 0;
    }
}
