// Stand-in for Minecraft's Mob (the real game can't be had here): target, navigation, equipment drop chances and finalizeSpawn.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * finalizeSpawn ignores difficulty and spawn type and only fills the default equipment. A mob
 * killed through hurt is removed as KILLED once its loot is handled. tick moves it along its
 * navigation after the base tick has applied movement, effects and fire.
 */
public abstract class Mob extends LivingEntity {
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        return stack.getItem().getEquipmentSlot();
    }

    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData data) {
        populateDefaultEquipmentSlots();
        return data;
    }

    protected void populateDefaultEquipmentSlots() {
    }

    /** A mob turns on whoever hurts it. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean hurt = super.hurt(source, amount);
        if (hurt && isAlive() && source.getEntity() instanceof LivingEntity attacker) setTarget(attacker);
        return hurt;
    }

    /** Each worn piece drops by its chance (8.5% unless set). */
    @Override
    protected List<ItemStack> deathLoot() {
        List<ItemStack> loot = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = getItemBySlot(slot);
            if (!s.isEmpty() && random.nextFloat() < dropChances.getOrDefault(slot, 0.085f)) loot.add(s.copy());
        }
        return loot;
    }

    @Override
    protected void afterDeath() {
        remove(RemovalReason.KILLED);
    }

    @Override
    public void tick() {
        super.tick();
        navigation.tick();
    }
}
