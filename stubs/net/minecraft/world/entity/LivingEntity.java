// Stand-in for Minecraft's LivingEntity (the real game can't be had here): attributes, health, effects, equipment, the last
// attacker, and the hurt -> damage -> death -> drops sequence with NeoForge's events.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Each attribute starts at its type's base value, and any modifier change re-clamps health to the
 * new maximum; health starts full. hurt sets 160 fire ticks for fire damage (fire resistance then
 * ends it) and posts the incoming-damage event, which can cancel it or change the amount. It then
 * subtracts health, records the attacker and tick, posts the post-damage event and calls die at
 * zero. die lets the death event cancel, the drops event keep the loot out of the level, then
 * calls afterDeath. Unlike the game, there is no armour, no invulnerability window, and addEffect
 * simply replaces the old effect.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        // A changed maximum clamps the health to it.
        for (Attribute a : Attributes.ALL) attributes.put(a, new AttributeInstance(type.baseValue(a), () -> setHealth(health)));
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Attribute attribute) {
        return attributes.get(attribute).getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float value) {
        health = Math.max(0f, Math.min(getMaxHealth(), value));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (isAlive()) setHealth(health + amount);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    /** The stand-in world is open air: nothing blocks the view. */
    public boolean hasLineOfSight(Entity other) {
        return true;
    }

    /** Fire sets the victim burning; fire resistance then stops the damage. */
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive()) return false;
        if (source.is(DamageTypeTags.IS_FIRE)) {
            setRemainingFireTicks(160);
            if (hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        }
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled() || incoming.getAmount() <= 0) return false;
        setHealth(health - incoming.getAmount());
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source));
        if (health <= 0) die(source);
        return true;
    }

    protected void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack s : deathLoot()) drops.add(new ItemEntity(level(), getX(), getY(), getZ(), s));
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled()) {
            for (ItemEntity drop : drops) ((ServerLevel) level()).addFreshEntity(drop);
        }
        afterDeath();
    }

    /** What falls when this dies. */
    protected abstract List<ItemStack> deathLoot();

    protected abstract void afterDeath();

    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(e -> !e.tick());
    }
}
