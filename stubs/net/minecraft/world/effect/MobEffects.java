// Stand-in for Minecraft's MobEffects (the real game can't be had here): the effects the mod gives.
package net.minecraft.world.effect;

public final class MobEffects {
    private MobEffects() {}

    public static final MobEffect MOVEMENT_SPEED = new MobEffect("speed");
    public static final MobEffect DAMAGE_BOOST = new MobEffect("strength");
    public static final MobEffect FIRE_RESISTANCE = new MobEffect("fire_resistance");
    public static final MobEffect POISON = new MobEffect("poison");
    public static final MobEffect DARKNESS = new MobEffect("darkness");
}
