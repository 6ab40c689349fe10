// Stand-in for Minecraft's Attributes (the real game can't be had here): the stats the mod modifies.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

public final class Attributes {
    private Attributes() {}

    public static final Attribute MAX_HEALTH = new Attribute("max_health", 20);
    public static final Attribute ATTACK_DAMAGE = new Attribute("attack_damage", 2);
    public static final Attribute MOVEMENT_SPEED = new Attribute("movement_speed", 0.25);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("knockback_resistance", 0);
    public static final Attribute ATTACK_KNOCKBACK = new Attribute("attack_knockback", 0);

    public static final List<Attribute> ALL = List.of(MAX_HEALTH, ATTACK_DAMAGE, MOVEMENT_SPEED, KNOCKBACK_RESISTANCE, ATTACK_KNOCKBACK);
}
