// Stand-in for Minecraft's EntityType (the real game can't be had here): the entity types in use, their factories and base stats.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Registers fourteen types under bare ids, each with a factory and a base health, attack and
 * speed; baseValue hands these to LivingEntity's attributes and falls back to the attribute's
 * default. Unlike the game, where these values live apart from EntityType, the stats sit on the
 * type itself. create gives null for the player, item and experience orb types, and unlike the
 * game the last two also give null here.
 */
public class EntityType<T extends Entity> {
    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Player> PLAYER = register("player", null, 20, 1, 0.1);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 20, 3, 0.23);
    public static final EntityType<Zombie> HUSK = register("husk", Zombie::new, 20, 3, 0.23);
    public static final EntityType<AbstractSkeleton> SKELETON = register("skeleton", AbstractSkeleton::new, 20, 2, 0.25);
    public static final EntityType<AbstractSkeleton> STRAY = register("stray", AbstractSkeleton::new, 20, 2, 0.25);
    public static final EntityType<AbstractSkeleton> WITHER_SKELETON = register("wither_skeleton", AbstractSkeleton::new, 20, 4, 0.25);
    public static final EntityType<Monster> SPIDER = register("spider", Monster::new, 16, 2, 0.3);
    public static final EntityType<Monster> CREEPER = register("creeper", Monster::new, 20, 2, 0.25);
    public static final EntityType<AbstractPiglin> PIGLIN = register("piglin", AbstractPiglin::new, 16, 5, 0.35);
    public static final EntityType<AbstractIllager> PILLAGER = register("pillager", AbstractIllager::new, 24, 5, 0.35);
    public static final EntityType<TamableAnimal> WOLF = register("wolf", TamableAnimal::new, 8, 4, 0.3);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, 0, 0, 0);
    public static final EntityType<ItemEntity> ITEM = register("item", null, 0, 0, 0);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", null, 0, 0, 0);

    private final Factory<T> factory;
    private final double maxHealth;
    private final double attackDamage;
    private final double movementSpeed;

    private EntityType(Factory<T> factory, double maxHealth, double attackDamage, double movementSpeed) {
        this.factory = factory;
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.movementSpeed = movementSpeed;
    }

    private static <T extends Entity> EntityType<T> register(String id, Factory<T> factory, double health, double attack, double speed) {
        return BuiltInRegistries.ENTITY_TYPE.register(id, new EntityType<>(factory, health, attack, speed));
    }

    /** A new entity of this type, not yet in the level; null for types made another way. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public double baseValue(Attribute attribute) {
        if (attribute == Attributes.MAX_HEALTH) return maxHealth;
        if (attribute == Attributes.ATTACK_DAMAGE) return attackDamage;
        if (attribute == Attributes.MOVEMENT_SPEED) return movementSpeed;
        return attribute.defaultValue();
    }

    public Component getDescription() {
        return Component.literal(BuiltInRegistries.ENTITY_TYPE.getKey(this).displayName());
    }
}
