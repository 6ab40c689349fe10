/*
 * Turns a Grudge record into changes on a live mob and keeps those changes current. apply tags the
 * mob with the grudge id, tops up its traits, rewrites fixed-id attribute modifiers, rescales
 * health, hands out tier gear on a fresh summon, then equips the stolen item and redraws the
 * nameplate. tick refreshes the last-seen data, re-runs apply whenever the tier differs from
 * lastTier, and runs the trait, last-stand and flee behaviours. vanishAfterFlee discards the mob
 * and writes the loss back to the grudge and GrudgeData. The Grudge fields traits, lastTier,
 * fleeRolled, fleeing, fleeStart and lastStandUsed carry state between calls.
 */
package com.obtera.grudges;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;

/**
 * Applies a {@link Grudge}'s tier upgrades directly onto a live mob: attribute
 * modifiers (health/damage/knockback), tier-based gear, traits, the floating
 * nameplate, and the small active behaviours (regen, swift, leap, fireproof,
 * last stand). Attribute modifiers are removed and re-added on each apply, so a
 * tier change never stacks on itself.
 */
public final class GrudgeMobs {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private GrudgeMobs() {}

    /**
     * apply writes this key with putUUID on every call, so a re-applied mob keeps pointing at the
     * same grudge.
     */
    public static final String TAG = "grudges_id";   // mob -> grudge uuid, persisted on the mob

    // ---------- attribute modifier ids (re-applied every apply()) ----------

    private static final ResourceLocation HEALTH_ID = id("tier_health");
    /**
     * Each fixed id, like HEALTH_ID above, names one modifier per attribute. setModifier removes
     * it by that id before adding it again, which is what keeps re-application from stacking.
     */
    private static final ResourceLocation DAMAGE_ID = id("tier_damage");
    private static final ResourceLocation KB_RES_ID = id("tier_knockback_res");
    private static final ResourceLocation SWIFT_ID = id("trait_swift");
    private static final ResourceLocation BRUTE_ID = id("trait_brute");

    /**
     * Namespaces the path under the mod id, giving for example "grudges:tier_health".
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(GrudgesMod.MODID, path);
    }

    // ---------- identity ----------

    public static String typeId(LivingEntity e) {
        // Registry key of the entity type as a string, such as "minecraft:zombie".
        return BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString();
    }

    /** The traits that actually count as active for the grudge's current tier. */
    public static List<String> activeTraits(Grudge g) {
        // The tier's TRAIT_COUNT (default 0) caps how many stored traits count. The result is a
        // subList view of g.traits in rolling order, so the earliest rolled traits activate first.
        // If the count exceeds the stored list, it is clamped to the list size.
        int n = (int) GrudgeConfig.tierValue(GrudgeConfig.TRAIT_COUNT, g.tier(), 0);
        return g.traits.subList(0, Math.min(n, g.traits.size()));
    }

    /**
     * Recomputes the active list on every call. A stored trait past the tier's count reports
     * false.
     */
    public static boolean hasTrait(Grudge g, String trait) {
        return activeTraits(g).contains(trait);
    }

    // ---------- apply tier upgrades to a mob ----------

    /**
     * (Re)apply the grudge's current tier state to a mob. {@code fresh} means
     * this is a newly summoned embodiment: full heal and gear granted. Traits
     * are only topped up to the tier's count, so they never duplicate.
     */
    public static void apply(Mob mob, Grudge g, ServerLevel level, boolean fresh) {
        RandomSource r = mob.getRandom();
        // The mob is stamped before anything else, so even a mob whose gear or attributes are
        // absent still maps back to its grudge.
        mob.getPersistentData().putUUID(TAG, g.id);
        // Recording the tier here is what lets tick detect a later tier change and call apply
        // again.
        g.lastTier = g.tier();

        // traits: roll up to this tier's trait count from the configured pool
        int want = (int) GrudgeConfig.tierValue(GrudgeConfig.TRAIT_COUNT, g.tier(), 0);
        // Works on a copy of the enabled pool with owned traits removed, so a trait can never be
        // rolled twice.
        List<String> pool = new ArrayList<>(GrudgeConfig.ENABLED_TRAITS.get());
        pool.removeAll(g.traits);
        if (!(mob instanceof AbstractSkeleton)) pool.remove("sharpshooter"); // skeleton-only trait
        // Traits are only ever added, never removed when the tier drops. For example, with want =
        // 2, traits [swift] and pool [brute, leaper], one of the two is drawn at random and the
        // loop stops.
        while (g.traits.size() < want && !pool.isEmpty()) {
            g.traits.add(pool.remove(r.nextInt(pool.size())));
        }

        // gear-less mobs get a toughness bump instead
        boolean canWear = canWearGear(mob);
        double healthMult = GrudgeConfig.tierValue(GrudgeConfig.HEALTH_MULTIPLIER, g.tier(), 1.0);
        // Mobs that cannot wear gear get 0.2 extra multiplier per tier above 1. At tier 3, a
        // configured 1.5 becomes 1.9.
        if (!canWear) healthMult += 0.2 * (g.tier() - 1);
        double damageMult = GrudgeConfig.tierValue(GrudgeConfig.DAMAGE_MULTIPLIER, g.tier(), 1.0);

        // The fraction is captured before the max-health modifier changes, so current health can
        // be rescaled to match. The 1f floor avoids dividing by zero.
        float ratio = mob.getHealth() / Math.max(1f, mob.getMaxHealth()); // health to restore

        // ADD_MULTIPLIED_BASE adds amount × base, hence the "- 1.0". A multiplier of 1.5 becomes
        // 0.5, turning a base of 20 into 30.
        setModifier(mob.getAttribute(Attributes.MAX_HEALTH), HEALTH_ID, healthMult - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        setModifier(mob.getAttribute(Attributes.ATTACK_DAMAGE), DAMAGE_ID, damageMult - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        // A flat 0.4 knockback resistance from tier 2 upward. Amounts of 0 from these calls just
        // clear the old modifier.
        setModifier(mob.getAttribute(Attributes.KNOCKBACK_RESISTANCE), KB_RES_ID,
                g.tier() >= 2 ? 0.4 : 0.0, AttributeModifier.Operation.ADD_VALUE);
        setModifier(mob.getAttribute(Attributes.MOVEMENT_SPEED), SWIFT_ID,
                hasTrait(g, "swift") ? 0.25 : 0.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        setModifier(mob.getAttribute(Attributes.ATTACK_KNOCKBACK), BRUTE_ID,
                hasTrait(g, "brute") ? 1.5 : 0.0, AttributeModifier.Operation.ADD_VALUE);

        // A fresh mob is fully healed. Otherwise the old fraction is kept, for example 10/20
        // becoming 15/30, with a floor of 1 health.
        mob.setHealth(fresh ? mob.getMaxHealth() : Math.max(1f, ratio * mob.getMaxHealth()));

        if (hasTrait(g, "fireproof")) {
            // A duration of -1 makes the effect infinite. The two false flags make it non-ambient
            // with no particles.
            mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
        }
        // equipStolen runs after the gear grant, so a stolen main-hand item replaces the tier
        // weapon.
        if (fresh && canWear) giveTierGear(mob, g, level, r);
        equipStolen(mob, g);
        updateName(mob, g, true);
    }

    /**
     * A missing attribute is skipped. Removing by id first, then adding only for non-zero amounts,
     * means losing a trait or tier clears its bonus.
     */
    private static void setModifier(AttributeInstance inst, ResourceLocation id, double amount,
                                    AttributeModifier.Operation op) {
        if (inst == null) return;
        inst.removeModifier(id);
        if (amount != 0) {
            inst.addPermanentModifier(new AttributeModifier(id, amount, op));
        }
    }

    /**
     * Only these four families receive tier gear. All other mobs take the health bump in apply
     * instead.
     */
    public static boolean canWearGear(Mob mob) {
        return mob instanceof Zombie || mob instanceof AbstractSkeleton
                || mob instanceof AbstractPiglin || mob instanceof AbstractIllager;
    }

    /**
     * Reads the current main hand, so the result depends on what the mob holds at call time.
     */
    private static boolean isRanged(Mob mob) {
        Item main = mob.getMainHandItem().getItem();
        return main instanceof BowItem || main instanceof CrossbowItem;
    }

    /** Put the grudge's stolen item on the mob (off-hand if the main hand holds a ranged weapon). */
    public static void equipStolen(Mob mob, Grudge g) {
        // Nothing happens when there is no stolen item.
        if (g.stolen.isEmpty()) return;
        EquipmentSlot slot = mob.getEquipmentSlotForItem(g.stolen);
        // Moving the item to the off-hand avoids overwriting the mob's bow or crossbow.
        if (slot == EquipmentSlot.MAINHAND && isRanged(mob)) slot = EquipmentSlot.OFFHAND;
        // The mob gets a copy, so changes to its equipment do not touch the grudge's stored stack.
        mob.setItemSlot(slot, g.stolen.copy());
        mob.setDropChance(slot, 0f); // never dropped on death
    }

    private static void giveTierGear(Mob mob, Grudge g, ServerLevel level, RandomSource r) {
        int tier = g.tier();
        // Tiers 2 and up continue. The switch below treats every tier above 4 like tier 5.
        if (tier < 2) return; // tier 1 gets no gear

        // armour by material, garnished with enchants at higher tiers
        Item[][] sets = {
                {Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS, Items.LEATHER_BOOTS},
                {Items.CHAINMAIL_HELMET, Items.CHAINMAIL_CHESTPLATE, Items.CHAINMAIL_LEGGINGS, Items.CHAINMAIL_BOOTS},
                {Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS},
                {Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS},
                {Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS},
        };
        // Each row of sets is one material, from leather at 0 to netherite at 4. Its columns
        // follow the order of slots.
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        // The same configured drop chance applies to every armour piece and the weapon.
        float drop = GrudgeConfig.GEAR_DROP_CHANCE.get().floatValue();

        // Per slot: tier 2 grants a piece 45% of the time, in leather or chainmail; tier 3 gives
        // iron, with helmet and boots each skipped half the time; tier 4 gives diamond 35% of the
        // time, else iron; higher tiers give netherite 30% of the time, else diamond. A continue
        // leaves that slot as it was.
        for (int i = 0; i < 4; i++) {
            int set;
            switch (tier) {
                case 2 -> {
                    if (r.nextFloat() > 0.45f) continue;
                    set = r.nextBoolean() ? 0 : 1;
                }
                case 3 -> {
                    if (i == 0 || i == 3) { if (r.nextBoolean()) continue; }
                    set = 2;
                }
                case 4 -> set = r.nextFloat() < 0.35f ? 3 : 2;
                default -> set = r.nextFloat() < 0.3f ? 4 : 3;
            }
            ItemStack piece = new ItemStack(sets[set][i]);
            if (tier >= 4) {
                // nextInt(2) yields 0 or 1. Tier 4 therefore gets Protection I–II and higher tiers
                // get III–IV.
                int lvl = tier == 4 ? 1 + r.nextInt(2) : 3 + r.nextInt(2);
                enchant(level, piece, Enchantments.PROTECTION, lvl);
            }
            mob.setItemSlot(slots[i], piece);
            mob.setDropChance(slots[i], drop);
        }

        ItemStack weapon;
        // A ranged mob keeps a copy of its own launcher. From tier 3 it gets Power at tier − 1.
        // Sharpshooter then applies Power again at min(5, tier + 1), for example IV at tier 3,
        // plus Punch II.
        if (isRanged(mob)) {
            weapon = mob.getMainHandItem().copy(); // keep the mob's own bow/crossbow
            if (tier >= 3) enchant(level, weapon, Enchantments.POWER, tier - 1);
            if (hasTrait(g, "sharpshooter")) {
                enchant(level, weapon, Enchantments.POWER, Math.min(5, tier + 1));
                enchant(level, weapon, Enchantments.PUNCH, 2);
            }
        } else {
            Item w;
            // per-tier weapon quality, with a random pick between two options
            switch (tier) {
                // Melee weapons rise with tier. Only tiers 4 and up are enchanted, using the same
                // level ranges as the armour.
                case 2 -> w = r.nextBoolean() ? Items.STONE_SWORD : Items.STONE_AXE;
                case 3 -> w = r.nextBoolean() ? Items.IRON_SWORD : Items.IRON_AXE;
                case 4 -> w = r.nextFloat() < 0.4f ? Items.DIAMOND_SWORD : Items.IRON_SWORD;
                default -> w = r.nextFloat() < 0.3f ? Items.NETHERITE_SWORD : Items.DIAMOND_SWORD;
            }
            weapon = new ItemStack(w);
            if (tier >= 4) {
                int lvl = tier == 4 ? 1 + r.nextInt(2) : 3 + r.nextInt(2);
                enchant(level, weapon, Enchantments.SHARPNESS, lvl);
            }
        }
        // The main hand is always overwritten here, including a ranged mob's own launcher, which
        // is replaced by its enchanted copy.
        mob.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        mob.setDropChance(EquipmentSlot.MAINHAND, drop);
    }

    /**
     * Resolves the holder from the level's registry. Any exception, such as a missing key, is
     * logged at debug level and the stack is left as it was.
     */
    public static void enchant(ServerLevel level, ItemStack stack, ResourceKey<Enchantment> key, int lvl) {
        try {
            Holder.Reference<Enchantment> h = level.registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
            stack.enchant(h, lvl);
        } catch (Exception e) {
            GrudgesMod.LOGGER.debug("Could not enchant {} with {}", stack, key, e);
        }
    }

    // ---------- nameplate ----------

    /** Refresh the floating nameplate: name, tier colour, and the health bar. */
    public static void updateName(Mob mob, Grudge g, boolean show) {
        // The name is bolded in the grudge's tier colour. The optional bar appends a heart and ten
        // cells. At 13/20 health, pct is 0.65, giving 7 green cells and 3 dark grey ones. Green
        // needs more than 0.6, yellow more than 0.3, otherwise red.
        MutableComponent name = Component.literal(g.name)
                .withStyle(g.tierColor(), ChatFormatting.BOLD);

        if (GrudgeConfig.NAMEPLATE_HEALTH_BAR.get()) {
            float pct = mob.getHealth() / Math.max(1f, mob.getMaxHealth());
            int filled = Math.max(0, Math.min(10, Math.round(pct * 10)));
            ChatFormatting barColor = pct > 0.6f ? ChatFormatting.GREEN : pct > 0.3f ? ChatFormatting.YELLOW : ChatFormatting.RED;
            name.append(Component.literal("  \u2764 ").withStyle(ChatFormatting.RED))
                    .append(Component.literal("■".repeat(filled)).withStyle(barColor))
                    .append(Component.literal("■".repeat(10 - filled)).withStyle(ChatFormatting.DARK_GRAY));
        }

        mob.setCustomName(name);
        // The custom name is always set. Only its visibility follows show.
        mob.setCustomNameVisible(show);
    }

    // ---------- ongoing behaviour ----------

    public static void tick(Mob mob, Grudge g, ServerLevel level, GrudgeData data) {
        RandomSource r = mob.getRandom();
        long now = level.getGameTime();
        // Last-seen time and biome are refreshed on every call, before any flee can discard the
        // mob.
        g.lastSeenTime = now;
        g.lastSeenBiome = GrudgeEvents.biomeName(level, mob.blockPosition());

        // tier changed since the last apply
        if (g.tier() != g.lastTier) apply(mob, g, level, false);

        // Players are searched only within 64 blocks, so a HEALTH_BAR_RANGE above 64 still shows
        // the bar at 64 at most.
        ServerPlayer nearest = nearestPlayer(level, mob, 64);
        boolean near = nearest != null && nearest.distanceTo(mob) <= GrudgeConfig.HEALTH_BAR_RANGE.get();
        updateName(mob, g, near);

        // --- traits ---
        if (hasTrait(g, "fireproof") && mob.isOnFire()) mob.clearFire();

        // regenerating: heal once 100 ticks have passed since last being hurt
        if (hasTrait(g, "regenerating") && mob.tickCount - mob.getLastHurtByMobTimestamp() > 100
                && mob.getHealth() < mob.getMaxHealth()) {
            // One point of health per call while the hurt timestamp is over 100 ticks old and
            // health is below max.
            mob.heal(1f);
        }

        // leaper: lunge at a target 4-10 blocks away
        LivingEntity target = mob.getTarget();
        // Lunges are skipped while fleeing and need a target and ground contact. They also pass a
        // 1-in-4 roll per call.
        if (hasTrait(g, "leaper") && !g.fleeing && target != null && mob.onGround() && r.nextInt(4) == 0) {
            double d = mob.distanceTo(target);
            if (d > 4.0 && d < 10.0) {
                Vec3 dir = target.position().subtract(mob.position()).normalize();
                mob.setDeltaMovement(dir.x * 1.1, 0.55, dir.z * 1.1);
                // Marks the mob so the new velocity is sent to clients.
                mob.hurtMarked = true;
            }
        }

        // The fraction is taken after regeneration and any re-apply, so both thresholds below see
        // current health.
        float pct = mob.getHealth() / Math.max(1f, mob.getMaxHealth());

        // Tier 5 last stand: one defiant surge below 25%
        if (g.tier() == 5 && GrudgeConfig.LAST_STAND.get()
                && !g.lastStandUsed && !g.fleeing && pct <= 0.25f) {
            // The flag makes this fire at most once per grudge. Amplifier 1 gives Speed II and
            // Strength II for 600 ticks.
            g.lastStandUsed = true;
            mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600, 1));
            mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 600, 1));
            level.sendParticles(ParticleTypes.ANGRY_VILLAGER, mob.getX(), mob.getY() + 1.5,
                    mob.getZ(), 12, 0.6, 0.6, 0.6, 0.1);
            // The message starts with a legacy formatting code and uses only the first word of the
            // name.
            GrudgeEvents.say(level, mob, g, null, "§6" + GrudgeNames.shortName(g.name) + " refuses to fall!");
        }

        // --- flee logic (rolled once, the first time health drops under threshold) ---
        if (!g.fleeRolled && pct <= GrudgeConfig.FLEE_HEALTH_PERCENT.get()) {
            // The flag is set before the roll, so a failed roll is never retried.
            g.fleeRolled = true;
            boolean allowed = GrudgeConfig.FLEE_ENABLED.get()
                    && (g.tier() < 5 || GrudgeConfig.LEGENDS_CAN_FLEE.get());
            if (allowed && r.nextDouble() < GrudgeConfig.FLEE_CHANCE.get()) {
                g.fleeing = true;
                g.fleeStart = now;
                // Speed II for 400 ticks helps the getaway.
                mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 1));
                GrudgeEvents.sayKey(level, mob, g, "flee");
            }
        }

        if (g.fleeing) {
            // The target is cleared on every call while fleeing, so the mob does not re-engage.
            mob.setTarget(null);
            ServerPlayer threat = nearestPlayer(level, mob, 128);
            if (mob instanceof PathfinderMob pm && threat != null) {
                // Asks for a point up to 16 blocks horizontally and 7 vertically away from the
                // threat. A null result means no move is ordered this call.
                Vec3 away = DefaultRandomPos.getPosAway(pm, 16, 7, threat.position());
                if (away != null) pm.getNavigation().moveTo(away.x, away.y, away.z, 1.4);
            }
            // vanish once far enough from the nearest player...
            boolean far = threat == null || threat.distanceTo(mob) > GrudgeConfig.FLEE_VANISH_DISTANCE.get();
            // ...or once the player loses line of sight while it's running
            boolean hidden = threat != null && threat.distanceTo(mob) > 10 && !threat.hasLineOfSight(mob);
            // 20 * 15 is 300 ticks, so a flee ends after 15 seconds of game time even if the mob
            // is still visible.
            if (far || hidden || now - g.fleeStart > 20 * 15) {
                vanishAfterFlee(mob, g, level, data);
            }
        }
    }

    private static void vanishAfterFlee(Mob mob, Grudge g, ServerLevel level, GrudgeData data) {
        level.sendParticles(ParticleTypes.LARGE_SMOKE, mob.getX(), mob.getY() + 1, mob.getZ(), 30, 0.4, 0.8, 0.4, 0.02);
        // Level drops by twice FLEE_TIER_LOSS, floored at 1. For example, level 7 with a loss of 1
        // becomes 5.
        g.level = Math.max(1, g.level - 2 * GrudgeConfig.FLEE_TIER_LOSS.get());
        g.flees++;
        g.addEvent(new Grudge.GrudgeEvent(Grudge.GrudgeEvent.FLED, "", "", g.lastSeenBiome, !level.isDay(), g.tier()));
        g.activeEntity = null;
        g.fleeing = false;
        // Marks the saved data changed so the new level, flee count and event are persisted.
        data.setDirty();
        GrudgeEvents.forgetActive(g);
        // The entity is discarded last, after all bookkeeping has read its position and level.
        mob.discard();
    }

    /**
     * Compares squared distances to avoid square roots. Spectators are ignored, and a player
     * exactly at max is excluded by the strict comparison. Returns null when no player qualifies.
     */
    public static ServerPlayer nearestPlayer(ServerLevel level, LivingEntity from, double max) {
        ServerPlayer best = null;
        double bestD = max * max;
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator()) continue;
            double d = p.distanceToSqr(from);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /** Trophy item matching the grudge's mob type. */
    public static ItemStack trophy(Grudge g) {
        // Order matters because the checks are substring matches. "wither_skeleton" must be tested
        // before "skeleton", and "zombified_piglin" matches "piglin" first, giving a piglin head.
        String t = g.mobType;
        Item item;
        if (t.contains("wither_skeleton")) item = Items.WITHER_SKELETON_SKULL;
        else if (t.contains("skeleton") || t.contains("stray") || t.contains("bogged")) item = Items.SKELETON_SKULL;
        else if (t.contains("piglin")) item = Items.PIGLIN_HEAD;
        else if (t.contains("zombie") || t.contains("husk") || t.contains("drowned")) item = Items.ZOMBIE_HEAD;
        else if (t.contains("spider")) item = Items.SPIDER_EYE;
        else if (t.contains("slime")) item = Items.SLIME_BALL;
        else item = Items.BONE;
        return new ItemStack(item);
    }

    /** Looks up an enchantment holder in the level's registry. */
    public static Holder<Enchantment> enchantHolder(ServerLevel level, ResourceKey<Enchantment> key) {
        // Unlike enchant, this throws when the registry or key is missing rather than logging.
        return level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }
}
