/*
 * Declares the mod's configuration through one ModConfigSpec builder: each static field defines a
 * value inside the section most recently pushed, and the chained pop().push(...) calls move on to
 * the next section. Static initializers run in textual order, so the fields must keep this order,
 * with B first and SPEC last; otherwise values would land in the wrong section or be left out of
 * the built spec. Other code reads a value with get(), and tierValue turns the five-entry tier
 * lists into one number per tier.
 */
package com.obtera.grudges;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Every knob, all grouped. This is the actual "how does it behave" surface. */
public final class GrudgeConfig {
    private GrudgeConfig() {}

    /**
     * Shared builder for every value below; each define call records an entry and returns its
     * typed handle, and a comment(...) applies only to the define that follows it.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    // ---- spawning ----
    public static final ModConfigSpec.DoubleValue SPAWN_CHANCE =
            B.push("spawning")
                    .comment("Chance (0-1) that a natural spawn of the right mob type near you becomes your grudge mob.")
                    .defineInRange("spawnChance", 0.08, 0.0, 1.0);
    /**
     * Still inside the spawning section; in each section only the first value calls push. The 0-1
     * range here limits the per-hour boost, while MAX_SPAWN_CHANCE is a separate upper limit.
     */
    public static final ModConfigSpec.DoubleValue SPAWN_CHANCE_BOOST_PER_HOUR =
            B.comment("Extra chance added for every hour of play time (world time) since it was last seen.")
                    .defineInRange("spawnChanceBoostPerHour", 0.02, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue MAX_SPAWN_CHANCE =
            B.comment("Upper limit for the boosted chance.").defineInRange("maxSpawnChance", 0.25, 0.0, 1.0);
    public static final ModConfigSpec.IntValue SPAWN_RANGE =
            B.comment("How close (blocks) to its target player a grudge mob can take over a spawn.")
                    .defineInRange("spawnRange", 48, 8, 128);
    public static final ModConfigSpec.IntValue JOIN_GRACE_SECONDS =
            B.comment("No grudge spawns for this many seconds after a player joins.")
                    .defineInRange("joinGracePeriodSeconds", 180, 0, 3600);
    public static final ModConfigSpec.IntValue RESPAWN_COOLDOWN_MINUTES =
            B.comment("Minimum minutes after a grudge mob despawns before it can come back.")
                    .defineInRange("respawnCooldownMinutes", 10, 0, 1440);

    // ---- eligibility ----
    public static final ModConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_MOBS =
            B.pop().push("eligibility")
                    .comment("Mob ids that can never hold a grudge (bosses, etc). Add modded bosses here.")
                    .defineListAllowEmpty("excludedMobs",
                            List.of("minecraft:ender_dragon", "minecraft:wither", "minecraft:warden",
                                    "minecraft:elder_guardian", "minecraft:creeper"),
                            () -> "minecraft:example", o -> o instanceof String);
    public static final ModConfigSpec.BooleanValue ONLY_HOSTILE =
            B.comment("If false, neutral/passive mobs (wolves, bees...) can hold grudges too.")
                    .define("onlyHostileMobs", true);
    /**
     * Enforced by GrudgeData.add, which drops the owner's oldest grudges beyond this count but
     * never the one being added, so a minimum of 1 still keeps the newest.
     */
    public static final ModConfigSpec.IntValue MAX_GRUDGES_PER_PLAYER =
            B.comment("Oldest grudge is dropped when a new one would go over this.")
                    .defineInRange("maxGrudgesPerPlayer", 5, 1, 50);

    // ---- leveling ----
    public static final ModConfigSpec.IntValue LEVELS_FOR_KILL =
            B.pop().push("leveling").defineInRange("levelsForKill", 2, 0, 10);
    public static final ModConfigSpec.IntValue LEVELS_FOR_ESCAPE =
            B.comment("When it hurts you and then despawns while you're alive.")
                    .defineInRange("levelsForEscape", 1, 0, 10);
    public static final ModConfigSpec.IntValue LEVELS_FOR_PET_KILL =
            B.defineInRange("levelsForPetKill", 1, 0, 10);
    public static final ModConfigSpec.IntValue LEVELS_FOR_OTHER_PLAYER_KILL =
            B.defineInRange("levelsForOtherPlayerKill", 1, 0, 10);
    /**
     * The tier number listed here is also the 1-based position tierValue uses, so tier 1 (Marked)
     * reads index 0 of each list in the tiers section.
     */
    public static final ModConfigSpec.IntValue MAX_TIER =
            B.comment("1 = Marked, 2 = Hardened, 3 = Dreaded, 4 = Warlord, 5 = Legend")
                    .defineInRange("maxTier", 5, 1, 5);
    public static final ModConfigSpec.BooleanValue ASSISTED_KILLS_COUNT =
            B.comment("Falls, lava, drowning etc. right after a mob hits you count as that mob's kill.")
                    .define("assistedKillsCount", true);
    /**
     * Seconds, from 1 to 30; paired with ASSISTED_KILLS_COUNT above.
     */
    public static final ModConfigSpec.IntValue ASSIST_WINDOW_SECONDS =
            B.defineInRange("assistWindowSeconds", 5, 1, 30);

    // ---- tier scaling (index 0 = Marked ... index 4 = Legend) ----
    public static final ModConfigSpec.ConfigValue<List<? extends Double>> HEALTH_MULTIPLIER =
            B.pop().push("tiers")
                    .comment("Each list has 5 numbers: Marked, Hardened, Dreaded, Warlord, Legend.")
                    .defineList("healthMultiplier", List.of(1.25, 1.6, 2.2, 3.0, 4.0), () -> 1.0, o -> o instanceof Number);
    /**
     * Like healthMultiplier, this is typed as a Double list but validated only as a Number, so
     * integer entries pass; tierValue reads every entry through doubleValue, and the supplier
     * gives 1.0 for entries added to the list.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Double>> DAMAGE_MULTIPLIER =
            B.defineList("damageMultiplier", List.of(1.0, 1.25, 1.3, 1.4, 1.5), () -> 1.0, o -> o instanceof Number);
    /**
     * Whole counts per tier, still read as doubles through tierValue; the defaults give Marked and
     * Hardened no traits and Legend three.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> TRAIT_COUNT =
            B.defineList("traitCount", List.of(0, 0, 1, 2, 3), () -> 0, o -> o instanceof Number);
    /**
     * Escorts per tier; ESCORTS_ENABLED and MAX_NEARBY_MOBS_FOR_ESCORTS in the performance section
     * are the other escort settings.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> ESCORT_COUNT =
            B.defineList("escortCount", List.of(0, 1, 2, 3, 4), () -> 0, o -> o instanceof Number);

    // ---- traits ----
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ENABLED_TRAITS =
            B.pop().push("traits")
                    .comment("Remove any you don't want: fireproof, swift, regenerating, brute, sharpshooter, venomous, ironhide, leaper")
                    .defineListAllowEmpty("enabledTraits",
                            List.of("fireproof", "swift", "regenerating", "brute", "sharpshooter", "venomous", "ironhide", "leaper"),
                            () -> "swift", o -> o instanceof String);
    /**
     * Only an on/off switch; the 25% threshold is named only in its comment.
     */
    public static final ModConfigSpec.BooleanValue LAST_STAND =
            B.comment("Legends get a speed + strength burst at 25% health.").define("lastStandEnabled", true);

    // ---- fleeing ----
    public static final ModConfigSpec.BooleanValue FLEE_ENABLED = B.pop().push("fleeing").define("fleeEnabled", true);
    public static final ModConfigSpec.DoubleValue FLEE_CHANCE =
            B.comment("Chance (0-1) it tries to run when it gets low.").defineInRange("fleeChance", 0.30, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue FLEE_HEALTH_PERCENT =
            B.comment("Health fraction where it decides whether to flee.").defineInRange("fleeHealthPercent", 0.20, 0.05, 0.9);
    /**
     * The 0-4 range fits the five tiers: losing 4 takes a Legend (5) down to tier 1. With the
     * default 3, an escaping Legend drops to Hardened (5 - 3 = 2), and a Dreaded one (3 - 3 = 0)
     * stops at Marked because, per the comment, it never goes below tier 1.
     */
    public static final ModConfigSpec.IntValue FLEE_TIER_LOSS =
            B.comment("Tiers lost if it gets away (never drops below Tier 1).").defineInRange("fleeTierLoss", 3, 0, 4);
    /**
     * Distance in blocks, from 6 to 64.
     */
    public static final ModConfigSpec.IntValue FLEE_VANISH_DISTANCE =
            B.defineInRange("fleeVanishDistance", 20, 6, 64);
    public static final ModConfigSpec.BooleanValue LEGENDS_CAN_FLEE = B.define("legendsCanFlee", true);

    // ---- effects ----
    public static final ModConfigSpec.BooleanValue ENTRANCE_EFFECTS =
            B.pop().push("effects")
                    .comment("Sounds, titles, smoke when a grudge mob returns.").define("entranceEffects", true);
    public static final ModConfigSpec.BooleanValue LEGEND_LIGHTNING =
            B.comment("Visual-only lightning when a Legend arrives.").define("legendLightning", true);
    public static final ModConfigSpec.BooleanValue CHAT_ANNOUNCEMENTS = B.define("chatAnnouncements", true);
    public static final ModConfigSpec.BooleanValue ANNOUNCE_TO_WHOLE_SERVER =
            B.comment("If true, Legend arrivals are announced to everyone, not just nearby players.")
                    .define("announceToWholeServer", false);
    public static final ModConfigSpec.BooleanValue NAMEPLATE_HEALTH_BAR = B.define("nameplateHealthBar", true);
    public static final ModConfigSpec.IntValue HEALTH_BAR_RANGE =
            B.comment("Name + health bar is shown when a player is this close.").defineInRange("healthBarRange", 24, 4, 64);

    // ---- performance ----
    public static final ModConfigSpec.BooleanValue ESCORTS_ENABLED = B.pop().push("performance").define("escortsEnabled", true);
    public static final ModConfigSpec.IntValue MAX_NEARBY_MOBS_FOR_ESCORTS =
            B.comment("Fewer/no escorts if this many mobs are already within 32 blocks.")
                    .defineInRange("maxNearbyMobsForEscorts", 30, 0, 500);

    // ---- rewards ----
    public static final ModConfigSpec.BooleanValue RETURN_STOLEN_ITEM = B.pop().push("rewards").define("returnStolenItem", true);
    /**
     * Values 1 to 5 name a tier; 6 is above MAX_TIER's upper bound of 5, so no mob can reach it,
     * which switches the bonus off.
     */
    public static final ModConfigSpec.IntValue BONUS_ENCHANT_AT_TIER =
            B.comment("Returned item gets a bonus enchantment if the mob was at least this tier (6 = never).")
                    .defineInRange("bonusEnchantAtTier", 4, 1, 6);
    public static final ModConfigSpec.IntValue XP_REWARD_PER_TIER =
            B.defineInRange("xpRewardPerTier", 50, 0, 10000);
    public static final ModConfigSpec.BooleanValue DROP_TROPHY = B.define("dropTrophy", true);
    public static final ModConfigSpec.DoubleValue GEAR_DROP_CHANCE =
            B.comment("Chance for each piece of tier gear to drop (your stolen item always comes back).")
                    .defineInRange("gearDropChance", 0.05, 0.0, 1.0);

    // ---- books ----
    public static final ModConfigSpec.BooleanValue LEGEND_BOOK_MENTIONS_OTHERS =
            B.pop().push("books").define("legendBookMentionsOthers", true);
    /**
     * From 0 to 10, paired with LEGEND_BOOK_MENTIONS_OTHERS above.
     */
    public static final ModConfigSpec.IntValue MAX_OTHER_GRUDGES_MENTIONED =
            B.defineInRange("maxOtherGrudgesMentioned", 3, 0, 10);

    /**
     * Pops the books section and builds the spec; it must stay after every define, or values
     * defined later would be left out of SPEC.
     */
    public static final ModConfigSpec SPEC = B.pop().build();

    /** Convenience: a tier-indexed value from a 5-number list (clamped to the last entry). */
    public static double tierValue(ModConfigSpec.ConfigValue<? extends List<? extends Number>> list, int tier, double fallback) {
        // Reads the configured list on each call instead of keeping a copy.
        List<? extends Number> l = list.get();
        // A null or empty list gives the caller's fallback instead of an index error.
        if (l == null || l.isEmpty()) return fallback;
        // Clamps tier - 1 into the list: tier 3 on the five defaults gives index 2 (health 2.2),
        // tier 9 gives index 4, tier 0 or below gives index 0, and a three-entry list asked for
        // tier 5 uses index 2.
        int i = Math.max(0, Math.min(l.size() - 1, tier - 1));
        // Going through Number.doubleValue lets one method serve both the Integer and the Double
        // lists.
        return l.get(i).doubleValue();
    }
}
