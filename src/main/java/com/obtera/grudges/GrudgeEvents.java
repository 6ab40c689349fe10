/*
 * Turns a mob's kill of a player into a persistent grudge record, lets that grudge come back later
 * by taking over natural spawns near its owner, and settles it when its mob dies, escapes or
 * unloads. Persistent records live in GrudgeData, while the static maps here hold only runtime
 * state: ACTIVE links grudge ids to their loaded mob, PENDING_STEAL carries a grudge from a
 * player's death into that player's drops event, LAST_HIT feeds assisted kills and JOIN_TIME
 * blocks takeovers right after login. A grudge counts as bound to a body only while that mob's
 * UUID equals activeEntity, which grudgeOf, onJoin and onLeave each check. onServerTick drains
 * NEXT_TICK, ticks tracked mobs every 10 ticks and frees grudges whose mob stayed unloaded too
 * long; onServerStopped clears all runtime state.
 */
package com.obtera.grudges;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side event handlers: grudge creation on player deaths, takeovers of
 * natural spawns, stealing and returning items, escapes and the journal.
 */
public final class GrudgeEvents {
    private GrudgeEvents() {}

    /** id → living grudge entity, across the whole server. */
    private static final Map<UUID, Mob> ACTIVE = new HashMap<>();
    /** player → grudge that takes an item from their death drops. */
    private static final Map<UUID, UUID> PENDING_STEAL = new HashMap<>();
    /** player → mob that last hurt them, for assisted kills. */
    private static final Map<UUID, Hit> LAST_HIT = new HashMap<>();
    /** player → game time they logged in; no takeovers near them during the join grace period. */
    private static final Map<UUID, Long> JOIN_TIME = new HashMap<>();
    /** Tasks run at the start of the next server tick. */
    private static final ArrayDeque<Runnable> NEXT_TICK = new ArrayDeque<>();
    private static MinecraftServer server;

    /**
     * Stores the mob's UUID rather than the Mob, so onPlayerDeath must resolve it again through
     * level.getEntity, and a hitter that is gone or dead by then is not credited.
     */
    private record Hit(UUID mob, long time) {}

    /**
     * Drops only the runtime link; the record in GrudgeData and its activeEntity are left
     * untouched.
     */
    public static void forgetActive(Grudge g) {
        ACTIVE.remove(g.id);
    }

    // ===== lifecycle =====

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent e) {
        server = e.getServer();
        Messages.load();
        // Overworld game time, the same clock onServerTick uses for its expiry check.
        long now = server.overworld().getGameTime();
        for (Grudge g : GrudgeData.get(server).grudges.values()) {
            // unloadedAt is 0 while a mob is loaded. Stamping it here starts the one-day expiry
            // for mobs that never reload. onJoin clears it again if the mob does come back. A mob
            // that already joined before the server started is in ACTIVE and is not stamped.
            if (g.activeEntity != null && g.unloadedAt == 0L && !ACTIVE.containsKey(g.id)) {
                // Active at startup but not loaded: treat it as unloaded from now on.
                g.unloadedAt = now;
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent e) {
        // Clearing these keeps mob references and pending steals from one server run out of any
        // later start in the same process.
        ACTIVE.clear();
        PENDING_STEAL.clear();
        LAST_HIT.clear();
        JOIN_TIME.clear();
        NEXT_TICK.clear();
        server = null;
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            // Overwritten on each login; onFinalizeSpawn compares it with the spawn level's game
            // time against JOIN_GRACE_SECONDS.
            JOIN_TIME.put(p.getUUID(), p.serverLevel().getGameTime());
        }
    }

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent e) {
        GrudgeCommands.register(e.getDispatcher());
    }

    /**
     * Runs queued tasks, then every 10 ticks ticks the active grudge mobs and
     * frees grudges whose mob has stayed unloaded for more than a day.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post e) {
        MinecraftServer s = e.getServer();
        // Loops until the queue is empty, so a task queued by a running task also runs in this
        // same tick; each failure is logged on its own and the remaining tasks still run.
        while (!NEXT_TICK.isEmpty()) {
            try {
                NEXT_TICK.poll().run();
            } catch (Exception ex) {
                GrudgesMod.LOGGER.warn("Grudges task failed", ex);
            }
        }
        // Ticks 0, 10, 20 and so on pass; the other nine ticks in each ten only drain the queue.
        if (s.getTickCount() % 10 != 0) return;
        GrudgeData data = GrudgeData.get(s);

        // Iterates over a copy because entries are removed from ACTIVE inside the loop, which
        // would break a live iterator.
        for (var en : new ArrayList<>(ACTIVE.entrySet())) {
            Mob m = en.getValue();
            Grudge g = data.grudges.get(en.getKey());
            // A dead body that is not yet removed is skipped but kept, since its death is settled
            // in onDrops; only removed bodies leave ACTIVE here.
            if (g == null || m.isRemoved() || !m.isAlive()) {
                if (m.isRemoved()) ACTIVE.remove(en.getKey());
                continue;
            }
            if (m.level() instanceof ServerLevel sl) GrudgeMobs.tick(m, g, sl, data);
        }

        // Example: a mob unloaded at 1000 is freed once now reaches 25001, because 24001 exceeds
        // 24000 ticks, one in-game day; lastSeenTime is left alone, so the takeover cooldown still
        // counts from the last sighting.
        long now = s.overworld().getGameTime();
        for (Grudge g : data.grudges.values()) {
            if (g.activeEntity != null && g.unloadedAt > 0
                    && now - g.unloadedAt > 24000L) {
                g.activeEntity = null; // unloaded for over a day
                g.unloadedAt = 0;
                data.setDirty();
            }
        }
    }

    // ===== combat =====

    /** Ironhide halves projectile damage. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent e) {
        // Only server-side mobs that grudgeOf recognises as the bound body of a grudge are
        // affected.
        if (!(e.getEntity() instanceof Mob mob) || mob.level().isClientSide) return;
        Grudge g = grudgeOf(mob);
        if (g == null) return;
        if (GrudgeMobs.hasTrait(g, "ironhide")
                && e.getSource().is(DamageTypeTags.IS_PROJECTILE)) {
            // Example: an 8-point arrow hit arrives as 4 points.
            e.setAmount(e.getAmount() * 0.5f);
        }
    }

    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post e) {
        LivingEntity victim = e.getEntity();
        if (victim.level().isClientSide) return;
        // The causing entity rather than the direct one, so a skeleton's arrow is credited to the
        // skeleton.
        Entity attacker = e.getSource().getEntity();

        if (attacker instanceof Mob mob) {
            if (victim instanceof ServerPlayer p) {
                // Remember the hit for assisted kills.
                LAST_HIT.put(p.getUUID(), new Hit(mob.getUUID(),
                        p.serverLevel().getGameTime()));
            }
            Grudge g = grudgeOf(mob);
            if (g == null) return;
            if (victim.getUUID().equals(g.owner)) {
                // Read by onLeave, where a discard after hurting the owner counts as an escape.
                g.hurtOwnerThisAppearance = true;
            }
            if (GrudgeMobs.hasTrait(g, "venomous")) {
                // 100 ticks is five seconds of Poison at amplifier 0, reapplied on each damaging
                // hit.
                victim.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
            }
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent e) {
        LivingEntity victim = e.getEntity();
        if (!(victim.level() instanceof ServerLevel level)) return;
        GrudgeData data = GrudgeData.get(level.getServer());
        DamageSource src = e.getSource();

        // Player deaths return here, so the pet branch below only ever sees non-player victims.
        if (victim instanceof ServerPlayer player) {
            onPlayerDeath(player, level, data, src);
            return;
        }

        // A grudge killed its owner's pet.
        if (victim instanceof OwnableEntity pet && src.getEntity() instanceof Mob hunter) {
            Grudge g = grudgeOf(hunter);
            // Unowned pets and pets of other players give the grudge nothing.
            if (g == null || g.owner == null
                    || !g.owner.equals(pet.getOwnerUUID())) return;
            levelUp(g, GrudgeConfig.LEVELS_FOR_PET_KILL.get(), level, hunter, data);
            // The third slot holds the pet's name here, where KILL events carry the stolen item's
            // name and OTHER_PLAYER events the victim's name.
            g.addEvent(new Grudge.GrudgeEvent(Grudge.GrudgeEvent.PET, "", victim.getName().getString(),
                    biomeName(level, victim.blockPosition()), !level.isDay(), g.tier()));
            sayKey(level, hunter, g, "pet");
            data.setDirty();
        }
    }

    /**
     * Finds the mob to credit, then either grows an existing grudge or, for an eligible ordinary
     * mob, starts a new one; in the owner-kill and new-grudge cases it leaves a PENDING_STEAL
     * entry that onDrops consumes for this player's drops.
     */
    private static void onPlayerDeath(ServerPlayer player, ServerLevel level,
                                      GrudgeData data, DamageSource src) {
        // The killer: the direct attacker, or a recent hitter if assists count.
        Mob hunter = null;
        boolean direct = false;
        if (src.getEntity() instanceof Mob m) {
            hunter = m;
            direct = true;
        } else if (GrudgeConfig.ASSISTED_KILLS_COUNT.get()) {
            Hit h = LAST_HIT.get(player.getUUID());
            // Example: with a 10-second window, 200 ticks, a hit at tick 5000 credits a death at
            // 5200 but not at 5201; the mob must still be alive and found in the player's level.
            if (h != null
                    && level.getGameTime() - h.time <= GrudgeConfig.ASSIST_WINDOW_SECONDS.get() * 20L
                    && level.getEntity(h.mob) instanceof Mob m && m.isAlive()) {
                hunter = m;
            }
        }
        // Cleared whether or not a hunter was found, so an old hit can never credit a later death.
        LAST_HIT.remove(player.getUUID());
        if (hunter == null) return;

        String cause = classify(src, direct);
        String biome = biomeName(level, player.blockPosition());
        boolean night = !level.isDay();
        Grudge g = grudgeOf(hunter);

        if (g != null) {
            if (player.getUUID().equals(g.owner)) {
                // The owner died to this grudge again.
                boolean repeat = g.history.stream().anyMatch(ev ->
                        Grudge.GrudgeEvent.KILL.equals(ev.type()) && cause.equals(ev.cause()) && !"melee".equals(cause));
                g.kills++;
                g.addEvent(new Grudge.GrudgeEvent(Grudge.GrudgeEvent.KILL, cause, itemName(g.stolen), biome, night, g.tier()));
                // Levelled after the KILL event is added, so any TIER_UP event follows it in the
                // history.
                levelUp(g, GrudgeConfig.LEVELS_FOR_KILL.get(), level, hunter, data);
                sayKey(level, hunter, g, repeat ? "kill_repeat" : killKey(cause));
                // A grudge keeps a single stolen item, so it only queues a steal while it holds
                // nothing; onDrops checks this again.
                if (g.stolen.isEmpty()) {
                    PENDING_STEAL.put(player.getUUID(), g.id);
                }
            } else {
                // Killed someone other than its owner.
                levelUp(g, GrudgeConfig.LEVELS_FOR_OTHER_PLAYER_KILL.get(), level, hunter, data);
                g.addEvent(new Grudge.GrudgeEvent(Grudge.GrudgeEvent.OTHER_PLAYER, cause,
                        player.getName().getString(), biome, night, g.tier()));
            }
            // Cleared after any player death credited to the grudge, so only owner hits after this
            // point count toward an escape.
            g.hurtOwnerThisAppearance = false;
            data.setDirty();
            return;
        }

        // An ordinary mob's kill starts a new grudge.
        if (!eligible(hunter)) return;
        g = new Grudge();
        g.owner = player.getUUID();
        g.ownerName = player.getName().getString();
        g.mobType = GrudgeMobs.typeId(hunter);
        g.name = GrudgeNames.newName(hunter.getRandom(), g.mobType, cause);
        g.level = 1;
        g.createdTime = level.getGameTime();
        g.lastSeenTime = level.getGameTime();
        g.lastSeenBiome = biome;
        g.kills = 1;
        // A new grudge starts its history with MET followed by KILL, both at level 1 and with the
        // same cause.
        g.addEvent(new Grudge.GrudgeEvent(Grudge.GrudgeEvent.MET, cause, "", biome, night, 1));
        g.addEvent(new Grudge.GrudgeEvent(Grudge.GrudgeEvent.KILL, cause, "", biome, night, 1));
        // Binding the killer's UUID is what lets grudgeOf, onJoin and onLeave treat this body as
        // the grudge.
        g.activeEntity = hunter.getUUID();
        data.add(g);
        GrudgeMobs.apply(hunter, g, level, false);
        ACTIVE.put(g.id, hunter);
        // Queued without a check, since a new grudge never holds an item.
        PENDING_STEAL.put(player.getUUID(), g.id);
        data.setDirty();
    }

    /**
     * Player deaths: the pending grudge steals the most valuable drop.
     * Grudge mobs killed by a player: return the stolen item, drop the
     * trophy and rewards, and end the grudge.
     */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent e) {
        LivingEntity victim = e.getEntity();
        if (!(victim.level() instanceof ServerLevel level)) return;
        GrudgeData data = GrudgeData.get(level.getServer());

        if (victim instanceof ServerPlayer player) {
            // Removed on read, so at most one steal happens per death.
            UUID gid = PENDING_STEAL.remove(player.getUUID());
            if (gid == null) return;
            Grudge g = data.grudges.get(gid);
            if (g == null) return;
            // Worked out before the steal changes g.stolen: a grudge created by this death has
            // kills 1 and nothing stolen, while a repeat owner kill has kills of at least 2.
            boolean fresh = g.kills <= 1 && g.stolen.isEmpty();

            ItemEntity best = null;
            int bestScore = -1;
            // Strictly greater, so ties keep the earliest drop; journals and empty stacks score
            // -1, which never beats the starting -1, so when only those drop best stays null.
            for (ItemEntity ie : e.getDrops()) {
                int s = score(ie.getItem());
                if (s > bestScore) {
                    bestScore = s;
                    best = ie;
                }
            }
            if (best != null && g.stolen.isEmpty()) {
                // The copy is kept in the grudge and the drop is removed, so the item leaves the
                // world until the grudge is beaten.
                g.stolen = best.getItem().copy();
                e.getDrops().remove(best);
                Mob mob = ACTIVE.get(g.id);
                // Only a living, tracked body is equipped; otherwise the item just waits in the
                // record.
                if (mob != null && mob.isAlive()) GrudgeMobs.equipStolen(mob, g);
                data.setDirty();
            }
            // The new-grudge message and sound play even when nothing could be stolen.
            if (fresh) {
                Mob mob = ACTIVE.get(g.id);
                sayTo(player, g, "new_grudge", level.getRandom());
                if (mob != null) {
                    level.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                            SoundEvents.WITCH_CELEBRATE, SoundSource.HOSTILE, 1f, 0.6f);
                }
            }
            return;
        }

        if (!(victim instanceof Mob mob)) return;
        Grudge g = grudgeOf(mob);
        if (g == null) return;
        // Drops appear half a block above the mob's feet.
        double x = mob.getX(), y = mob.getY() + 0.5, z = mob.getZ();

        Entity src = e.getSource().getEntity();
        // Also credits a player who last hurt the mob, so a mob the player wounded that then dies
        // to a fall or fire still ends its grudge.
        boolean byPlayer = src instanceof Player
                || mob.getLastHurtByMob() instanceof Player;

        // A death not caused by a player only unbinds the body; setting lastSeenTime starts the
        // respawn cooldown from now.
        if (!byPlayer) {
            // Not killed by a player: the grudge survives and can appear again.
            g.activeEntity = null;
            g.unloadedAt = 0;
            g.lastSeenTime = level.getGameTime();
            ACTIVE.remove(g.id);
            data.setDirty();
            return;
        }

        if (GrudgeConfig.RETURN_STOLEN_ITEM.get() && !g.stolen.isEmpty()) {
            ItemStack back = g.stolen.copy();
            if (g.tier() >= GrudgeConfig.BONUS_ENCHANT_AT_TIER.get()
                    && back.isDamageableItem()) {
                var ub = GrudgeMobs.enchantHolder(level, Enchantments.UNBREAKING);
                int cur = back.getEnchantments().getLevel(ub);
                if (cur < 3) GrudgeMobs.enchant(level, back, Enchantments.UNBREAKING, cur + 1);
                else GrudgeMobs.enchant(level, back, Enchantments.MENDING, 1);
            }
            e.getDrops().add(new ItemEntity(level, x, y, z, back));
        }
        if (GrudgeConfig.DROP_TROPHY.get()) {
            // The lore reads as the tier and mob name, then "Killed <owner> 1 time" or "… 3 times"
            // according to kills.
            ItemStack trophy = GrudgeMobs.trophy(g);
            trophy.set(DataComponents.CUSTOM_NAME,
                    Component.literal("Trophy of " + g.name).withStyle(g.tierColor()));
            trophy.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal(g.tierName() + " " + prettyMob(g.mobType)).withStyle(ChatFormatting.GRAY),
                    Component.literal("Killed " + g.ownerName + " " + g.kills
                            + (g.kills == 1 ? " time" : " times")).withStyle(ChatFormatting.DARK_GRAY))));
            e.getDrops().add(new ItemEntity(level, x, y, z, trophy));
        }
        // Only grudges of tier 5 or higher drop a legend book.
        if (g.tier() >= 5) {
            e.getDrops().add(new ItemEntity(level, x, y, z, GrudgeBooks.legendBook(g, data, mob.getRandom())));
        }
        // Example: 10 XP per tier at tier 3 awards 30; a setting of 0 awards nothing.
        int xp = GrudgeConfig.XP_REWARD_PER_TIER.get() * g.tier();
        if (xp > 0) ExperienceOrb.award(level, mob.position(), xp);

        Map<String, String> vars = vars(g);
        // vars fills "player" with the owner's name; it is replaced only when the killing entity
        // is itself a player, so a kill credited through the last hurt keeps the owner's name.
        if (e.getSource().getEntity() instanceof ServerPlayer kp) {
            vars.put("player", kp.getName().getString());
        }
        String line = Messages.pick("defeated", mob.getRandom(), vars);
        broadcastNear(level, mob, g,
                Component.literal(line).withStyle(ChatFormatting.GOLD), 64);
        level.playSound(null, x, y, z, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                SoundSource.PLAYERS, 1f, 1f);

        // The grudge ends here: it leaves ACTIVE and its record is deleted.
        ACTIVE.remove(g.id);
        data.remove(g);
    }

    // ===== spawning =====

    /**
     * The takeover: a natural spawn near a player may become one of that
     * player's grudges of the same mob type.
     */
    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent e) {
        // Spawner, summoned and command spawns never become grudges.
        if (e.getSpawnType() != MobSpawnType.NATURAL) return;
        Mob mob = e.getEntity();
        ServerLevel level = e.getLevel().getLevel();
        GrudgeData data = GrudgeData.get(level.getServer());
        // Returns at once when no grudge exists anywhere, before any per-player work.
        if (data.grudges.isEmpty()) return;

        String type = GrudgeMobs.typeId(mob);
        long now = level.getGameTime();
        double range = GrudgeConfig.SPAWN_RANGE.get();
        // Seconds times 20 ticks; the cooldown is minutes times 1200, so 5 minutes is 6000 ticks.
        long grace = GrudgeConfig.JOIN_GRACE_SECONDS.get() * 20L;
        long cooldown = GrudgeConfig.RESPAWN_COOLDOWN_MINUTES.get() * 60L * 20L;
        RandomSource r = mob.getRandom();

        for (ServerPlayer p : level.players()) {
            if (p.isSpectator()) continue;
            // Compares squared distances, so no square root is needed.
            if (p.distanceToSqr(e.getX(), e.getY(), e.getZ()) > range * range) continue;
            Long joined = JOIN_TIME.get(p.getUUID());
            // A player with no recorded login is never held back by the grace period.
            if (joined != null && now - joined < grace) continue; // just logged in
            for (Grudge g : data.forPlayer(p.getUUID())) {
                // A grudge must match the mob type, have no bound body and be past its cooldown.
                if (!g.mobType.equals(type) || g.activeEntity != null
                        || now - g.lastSeenTime < cooldown) continue;
                // 72000 ticks is one hour at 20 ticks a second. Example: base 0.05 plus 0.02 per
                // hour after 3 hours gives 0.11, capped at MAX_SPAWN_CHANCE.
                double hours = (now - g.lastSeenTime) / 72000.0;
                double chance = Math.min(GrudgeConfig.MAX_SPAWN_CHANCE.get(),
                        GrudgeConfig.SPAWN_CHANCE.get()
                        + GrudgeConfig.SPAWN_CHANCE_BOOST_PER_HOUR.get() * hours);
                // One roll per candidate grudge, players in level order; the first success takes
                // the mob.
                if (r.nextDouble() >= chance) continue;
                takeOver(mob, g, level, data, p);
                return; // one taker per spawn
            }
        }
    }

    /** Put a grudge inside a mob. Entrance effects run on the next tick. */
    public static void takeOver(Mob mob, Grudge g, ServerLevel level,
                                GrudgeData data, ServerPlayer target) {
        // Resets the per-appearance flags, so each appearance starts with no owner hit, no flee
        // roll and no last stand.
        g.hurtOwnerThisAppearance = false;
        g.fleeRolled = false;
        g.fleeing = false;
        g.lastStandUsed = false;
        g.activeEntity = mob.getUUID();
        g.unloadedAt = 0;
        g.lastSeenTime = level.getGameTime();
        GrudgeMobs.apply(mob, g, level, true);
        data.setDirty();
        // Deferred to the next server tick so the effects and escorts happen after the spawn event
        // has finished; entrance returns early if the body was removed in the meantime.
        NEXT_TICK.add(() -> entrance(mob, g, level, target));
    }

    private static void entrance(Mob mob, Grudge g, ServerLevel level, ServerPlayer target) {
        // Nothing happens if the body was removed before its entrance ran.
        if (mob.isRemoved()) return;
        int tier = g.tier();
        double x = mob.getX(), y = mob.getY(), z = mob.getZ();
        RandomSource r = mob.getRandom();

        // Escorts spawn even when entrance effects are turned off.
        spawnEscorts(mob, g, level);

        if (GrudgeConfig.ENTRANCE_EFFECTS.get()) {
            // Tier 1 is silent, tier 2 roars, tier 3 also shows the title to the target only, tier
            // 4 and up play a horn with smoke and titles everyone within 48 blocks, and tier 5 and
            // up add visual lightning and brief Darkness within 32 blocks.
            switch (tier) {
                case 1 -> {
                }
                case 2 -> level.playSound(null, x, y, z, SoundEvents.RAVAGER_ROAR,
                        SoundSource.HOSTILE, 0.8f, 0.6f);
                case 3 -> {
                    level.playSound(null, x, y, z, SoundEvents.AMBIENT_CAVE.value(),
                            SoundSource.HOSTILE, 2f, 0.7f);
                    // target can be null; title returns early when it is.
                    title(target, g);
                }
                default -> {
                    level.playSound(null, x, y, z, SoundEvents.RAID_HORN.value(),
                            SoundSource.HOSTILE, 64f, 0.9f);
                    level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y + 1, z, 60,
                            1.2, 1.0, 1.2, 0.02);
                    for (ServerPlayer p : level.players()) {
                        if (p.distanceTo(mob) < 48) title(p, g);
                    }
                    if (tier >= 5) {
                        if (GrudgeConfig.LEGEND_LIGHTNING.get()) {
                            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                            if (bolt != null) {
                                bolt.moveTo(x, y, z);
                                bolt.setVisualOnly(true); // no fire, no damage
                                level.addFreshEntity(bolt);
                            }
                        }
                        for (ServerPlayer p : level.players()) {
                            if (p.distanceTo(mob) < 32) {
                                // 50 ticks of Darkness is 2.5 seconds, with particles and icon
                                // hidden.
                                p.addEffect(new MobEffectInstance(MobEffects.DARKNESS,
                                        50, 0, false, false));
                            }
                        }
                    }
                }
            }
        }

        // Tier 1 entrances are never announced in chat.
        if (GrudgeConfig.CHAT_ANNOUNCEMENTS.get() && tier >= 2) {
            String key = switch (tier) {
                case 2 -> "spawn_low";
                case 3 -> "spawn_mid";
                case 4 -> "spawn_high";
                default -> "spawn_legend";
            };
            Map<String, String> vars = vars(g);
            Component line = Component.literal(Messages.pick(key, r, vars))
                    .withStyle(g.tierColor(), ChatFormatting.ITALIC);
            // Tier 5 goes to the whole server only when that is enabled, otherwise it falls to the
            // 64-block broadcast like tier 4; tiers 2 and 3 reach the target alone.
            if (tier >= 5 && GrudgeConfig.ANNOUNCE_TO_WHOLE_SERVER.get()) {
                level.getServer().getPlayerList().broadcastSystemMessage(line, false);
            } else if (tier >= 4) {
                broadcastNear(level, mob, g, line, 64);
            } else if (target != null) {
                target.sendSystemMessage(line);
            }
        }
    }

    /** Spawns escorts of the leader's type, limited by the number of mobs nearby. */
    private static void spawnEscorts(Mob leader, Grudge g, ServerLevel level) {
        if (!GrudgeConfig.ESCORTS_ENABLED.get()) return;
        // The configured value is cast to int, so fractions are truncated.
        int want = (int) GrudgeConfig.tierValue(GrudgeConfig.ESCORT_COUNT, g.tier(), 0);
        if (want <= 0) return;
        // Counts every Mob within 32 blocks of the leader's box, the leader included. Example: a
        // cap of 20 with 17 nearby leaves room for 3, so wanting 5 spawns 3; with 25 nearby, room
        // is negative and clamps to 0.
        int nearby = level.getEntitiesOfClass(Mob.class,
                leader.getBoundingBox().inflate(32)).size();
        int room = GrudgeConfig.MAX_NEARBY_MOBS_FOR_ESCORTS.get() - nearby;
        int count = Math.min(want, Math.max(0, room));
        RandomSource r = leader.getRandom();
        for (int i = 0; i < count; i++) {
            // Same entity type as the leader; anything that is not a Mob is skipped without
            // spawning.
            Entity made = leader.getType().create(level);
            if (!(made instanceof Mob escort)) continue;
            // Offsets from -3 to 3 blocks on each axis, at the leader's height.
            double ex = leader.getX() + (r.nextInt(7) - 3);
            double ez = leader.getZ() + (r.nextInt(7) - 3);
            BlockPos pos = BlockPos.containing(ex, leader.getY(), ez);
            // Only the offset block itself is tested; if it is not air the escort goes to the
            // leader's block.
            if (!level.getBlockState(pos).isAir()) pos = leader.blockPosition();
            escort.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                    r.nextFloat() * 360, 0);
            // MOB_SUMMONED means onFinalizeSpawn, which only accepts NATURAL, never turns an
            // escort into a grudge.
            escort.finalizeSpawn(level, level.getCurrentDifficultyAt(pos),
                    MobSpawnType.MOB_SUMMONED, null);
            level.addFreshEntity(escort);
            level.sendParticles(ParticleTypes.SMOKE, escort.getX(),
                    escort.getY() + 1, escort.getZ(), 8, 0.3, 0.5, 0.3, 0.01);
        }
    }

    /** Shows the grudge's name and tier as a title, via raw packets. */
    private static void title(ServerPlayer p, Grudge g) {
        if (p == null) return;
        // Fade in 10 ticks, stay 50, fade out 20.
        p.connection.send(new ClientboundSetTitlesAnimationPacket(10, 50, 20));
        p.connection.send(new ClientboundSetTitleTextPacket(
                Component.literal(g.name).withStyle(g.tierColor(), ChatFormatting.BOLD)));
        p.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.literal(g.tierName() + " " + prettyMob(g.mobType))
                        .withStyle(ChatFormatting.GRAY)));
    }

    // ===== join/leave =====

    /** A tagged mob is tracked if it is its grudge's active entity; any other copy is cancelled. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        if (e.getLevel().isClientSide() || !(e.getEntity() instanceof Mob mob)) return;
        // Untagged mobs are never touched here.
        if (!mob.getPersistentData().hasUUID(GrudgeMobs.TAG)) return;
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        UUID gid = mob.getPersistentData().getUUID(GrudgeMobs.TAG);
        Grudge g = GrudgeData.get(level.getServer()).grudges.get(gid);
        // Only the body bound to a live record is tracked; copies of other grudges' mobs and mobs
        // whose record was deleted are kept out of the world.
        if (g != null && mob.getUUID().equals(g.activeEntity)) {
            // Clearing unloadedAt stops the one-day expiry in onServerTick for a body that came
            // back.
            g.unloadedAt = 0;
            ACTIVE.put(g.id, mob);
        } else {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent e) {
        if (e.getLevel().isClientSide() || !(e.getEntity() instanceof Mob mob)) return;
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        Grudge g = grudgeOf(mob);
        // Only the bound body matters; any other tagged copy leaves without effect.
        if (g == null || !mob.getUUID().equals(g.activeEntity)) return;
        GrudgeData data = GrudgeData.get(level.getServer());
        // Only this body is dropped, so a copy that already joined another dimension stays tracked.
        ACTIVE.remove(g.id, mob);

        Entity.RemovalReason reason = mob.getRemovalReason();
        // A null reason or KILLED returns here. Deaths are settled in onDrops, which frees or ends
        // the grudge there. A dimension change keeps the grudge bound: its copy with the same UUID
        // joins the new dimension.
        if (reason == null || reason == Entity.RemovalReason.KILLED // deaths are handled in onDrops
                || reason == Entity.RemovalReason.CHANGED_DIMENSION) return;
        // Stamping unloadedAt starts the one-day expiry that onServerTick enforces.
        if (reason == Entity.RemovalReason.UNLOADED_TO_CHUNK
                || reason == Entity.RemovalReason.UNLOADED_WITH_PLAYER) {
            g.unloadedAt = level.getGameTime(); // remember when it unloaded
            data.setDirty();
            return;
        }

        // Removed for good: free the grudge. A discard after hurting the owner counts as an escape.
        g.activeEntity = null;
        g.unloadedAt = 0;
        g.lastSeenTime = level.getGameTime();
        // The escape needs a discard after the owner was hurt this appearance, and the owner must
        // be online and alive.
        if (g.hurtOwnerThisAppearance && reason == Entity.RemovalReason.DISCARDED) {
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(g.owner);
            if (owner != null && owner.isAlive()) {
                g.escapes++;
                g.addEvent(new Grudge.GrudgeEvent(Grudge.GrudgeEvent.ESCAPE, "", "", g.lastSeenBiome,
                        !level.isDay(), g.tier()));
                levelUp(g, GrudgeConfig.LEVELS_FOR_ESCAPE.get(), level, mob, data);
                sayTo(owner, g, "escape", mob.getRandom());
            }
        }
        g.hurtOwnerThisAppearance = false;
        data.setDirty();
    }

    // ===== the book at work =====

    /** Refreshes the journal's pages when it is used. */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem e) {
        if (e.getLevel().isClientSide() || !(e.getEntity() instanceof ServerPlayer p)) return;
        ItemStack stack = e.getItemStack();
        if (!GrudgeBooks.isJournal(stack)) return;
        // The pages are rebuilt from the current GrudgeData each time the journal is used.
        stack.set(DataComponents.WRITTEN_BOOK_CONTENT,
                GrudgeBooks.journalContent(p, GrudgeData.get(p.server)));
        // Sends the changed stack to the player's client.
        p.containerMenu.broadcastChanges();
    }

    // ===== shared machinery =====

    public static Grudge grudgeOf(Mob mob) {
        // Null unless the mob is tagged, server-side, has a record and is the bound body, so stale
        // copies act as ordinary mobs in every handler.
        if (!mob.getPersistentData().hasUUID(GrudgeMobs.TAG)
                || !(mob.level() instanceof ServerLevel level)) return null;
        Grudge g = GrudgeData.get(level.getServer())
                .grudges.get(mob.getPersistentData().getUUID(GrudgeMobs.TAG));
        return g != null && mob.getUUID().equals(g.activeEntity) ? g : null;
    }

    private static boolean eligible(Mob mob) {
        if (GrudgeConfig.EXCLUDED_MOBS.get().contains(GrudgeMobs.typeId(mob))) return false;
        // With ONLY_HOSTILE set, only mobs implementing Enemy qualify.
        if (GrudgeConfig.ONLY_HOSTILE.get() && !(mob instanceof Enemy)) return false;
        return true;
    }

    private static void levelUp(Grudge g, int levels, ServerLevel level,
                                Mob mob, GrudgeData data) {
        // The tier is compared before and after, so an event and a message come only when the
        // levels cross a tier boundary.
        int before = g.tier();
        g.addLevels(levels);
        if (g.tier() > before) {
            g.addEvent(new Grudge.GrudgeEvent(Grudge.GrudgeEvent.TIER_UP, "", "", g.lastSeenBiome,
                    !level.isDay(), g.tier()));
            if (mob != null && mob.isAlive()) {
                // Reapplied so the living body takes on its new tier.
                GrudgeMobs.apply(mob, g, level, false);
                sayKey(level, mob, g, "tier_up");
            } else {
                // No living mob to speak: tell the owner directly.
                ServerPlayer owner = level.getServer().getPlayerList().getPlayer(g.owner);
                // An offline owner is not told of the tier change.
                if (owner != null) sayTo(owner, g, "tier_up", level.getRandom());
            }
        }
        data.setDirty();
    }

    private static String killKey(String cause) {
        return switch (cause) {
            case "fall" -> "kill_fall";
            // Fire and lava share one message key; explosion, arrow, melee and other use the plain
            // "kill" key.
            case "lava", "fire" -> "kill_lava";
            case "drown" -> "kill_drown";
            case "void" -> "kill_void";
            case "cactus" -> "kill_cactus";
            default -> "kill";
        };
    }

    public static String classify(DamageSource s, boolean direct) {
        // Order matters: LAVA is tested before the IS_FIRE tag, so lava deaths keep their own
        // cause even if that tag also covers them.
        if (s.is(DamageTypeTags.IS_FALL)) return "fall";
        if (s.is(DamageTypes.LAVA)) return "lava";
        if (s.is(DamageTypeTags.IS_FIRE)) return "fire";
        if (s.is(DamageTypeTags.IS_DROWNING)) return "drown";
        if (s.is(DamageTypes.FELL_OUT_OF_WORLD)) return "void";
        if (s.is(DamageTypes.CACTUS) || s.is(DamageTypes.SWEET_BERRY_BUSH)) return "cactus";
        if (s.is(DamageTypeTags.IS_EXPLOSION)) return "explosion";
        if (s.is(DamageTypeTags.IS_PROJECTILE)) return "arrow";
        return direct ? "melee" : "other";
    }

    /** How valuable a drop is to steal; -1 for empty stacks and journals. */
    private static int score(ItemStack s) {
        if (s.isEmpty() || GrudgeBooks.isJournal(s)) return -1;
        String id = BuiltInRegistries.ITEM
                .getKey(s.getItem()).getPath();
        // Example: an unenchanted iron pickaxe with a rarity ordinal of 0 scores 0 + 0 + 10 for
        // durability + 20 for iron = 30.
        int score = s.getRarity().ordinal() * 20 + s.getEnchantments().size() * 10;
        if (s.isDamageableItem()) score += 10;
        // Material bonuses exclude each other through else-if, while the item bonuses below stack
        // on top.
        if (id.contains("netherite")) score += 50;
        else if (id.contains("diamond")) score += 40;
        else if (id.contains("iron")) score += 20;
        else if (id.contains("gold")) score += 15;
        if (id.contains("elytra") || id.contains("totem")) score += 60;
        if (id.contains("trident") || id.contains("mace")) score += 45;
        // Substring tests, so "crossbow" also earns the bow bonus.
        if (id.contains("bow")) score += 15;
        return score;
    }

    public static String itemName(ItemStack s) {
        return s.isEmpty() ? "nothing" : s.getHoverName().getString();
    }

    public static String biomeName(ServerLevel level, BlockPos pos) {
        // Only the path is used, so "minecraft:dark_forest" becomes "Dark Forest"; a biome with no
        // key reads "wilds".
        return level.getBiome(pos).unwrapKey()
                .map(k -> pretty(k.location().getPath()))
                .orElse("wilds");
    }

    /** "minecraft:zombie" → "Zombie" */
    public static String prettyMob(String id) {
        int i = id.indexOf(':');
        return pretty(i >= 0 ? id.substring(i + 1) : id);
    }

    public static String pretty(String path) {
        StringBuilder sb = new StringBuilder();
        // Empty pieces from doubled or edge underscores are skipped, so "snow__golem" gives "Snow
        // Golem"; the rest of each word keeps its case.
        for (String w : path.split("_")) {
            if (w.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    public static Map<String, String> vars(Grudge g) {
        // A new map on each call, so callers can override entries such as "player".
        Map<String, String> v = new HashMap<>();
        v.put("name", g.name);
        v.put("short", GrudgeNames.shortName(g.name));
        v.put("player", g.ownerName);
        // With nothing stolen the item placeholder reads "pride".
        v.put("item", g.stolen.isEmpty() ? "pride" : itemName(g.stolen));
        v.put("tier", g.tierName());
        v.put("mob", prettyMob(g.mobType));
        v.put("kills", String.valueOf(g.kills));
        return v;
    }

    public static void sayKey(ServerLevel level, Mob mob, Grudge g, String key) {
        if (!GrudgeConfig.CHAT_ANNOUNCEMENTS.get()) return;
        String line = Messages.pick(key, mob.getRandom(), vars(g));
        // Keys that yield no text produce no message.
        if (line.isEmpty()) return;
        broadcastNear(level, mob, g, Component.literal(line)
                .withStyle(g.tierColor(), ChatFormatting.ITALIC), 48);
    }

    public static void say(ServerLevel level, Mob mob, Grudge g, String key, String raw) {
        if (!GrudgeConfig.CHAT_ANNOUNCEMENTS.get()) return;
        // The raw text is sent as given, unstyled, to the same 48-block audience as sayKey.
        broadcastNear(level, mob, g, Component.literal(raw), 48);
    }

    private static void sayTo(ServerPlayer p, Grudge g, String key, RandomSource r) {
        if (!GrudgeConfig.CHAT_ANNOUNCEMENTS.get()) return;
        // Sent to this player alone, not to players near the mob.
        String line = Messages.pick(key, r, vars(g));
        if (!line.isEmpty()) {
            p.sendSystemMessage(Component.literal(line)
                    .withStyle(g.tierColor(), ChatFormatting.ITALIC));
        }
    }

    /** Sends to every player in range of the mob, and to the owner wherever they are. */
    private static void broadcastNear(ServerLevel level, Mob mob, Grudge g,
                                      Component line, double range) {
        // The owner hears the line once: within range like everyone else, or else through the
        // player list even when in another level.
        boolean ownerTold = false;
        for (ServerPlayer p : level.players()) {
            if (p.distanceTo(mob) <= range) {
                p.sendSystemMessage(line);
                if (p.getUUID().equals(g.owner)) ownerTold = true;
            }
        }
        if (!ownerTold && g.owner != null) {
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(g.owner);
            if (owner != null) owner.sendSystemMessage(line);
        }
    }
}
