// Stand-in for Minecraft's DamageTypeTags (the real game can't be had here): the damage type tags the mod checks.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    private DamageTypeTags() {}

    public static final TagKey<DamageType> IS_FALL = new TagKey<>("is_fall", Set.of(DamageTypes.FALL));
    public static final TagKey<DamageType> IS_FIRE = new TagKey<>("is_fire",
            Set.of(DamageTypes.LAVA, DamageTypes.IN_FIRE, DamageTypes.ON_FIRE));
    public static final TagKey<DamageType> IS_DROWNING = new TagKey<>("is_drowning", Set.of(DamageTypes.DROWN));
    public static final TagKey<DamageType> IS_EXPLOSION = new TagKey<>("is_explosion",
            Set.of(DamageTypes.EXPLOSION, DamageTypes.PLAYER_EXPLOSION));
    public static final TagKey<DamageType> IS_PROJECTILE = new TagKey<>("is_projectile", Set.of(DamageTypes.ARROW));
}
