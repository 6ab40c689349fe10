// Stand-in for Minecraft's ParticleTypes (the real game can't be had here): the particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final ParticleOptions SMOKE = new ParticleOptions("smoke");
    public static final ParticleOptions LARGE_SMOKE = new ParticleOptions("large_smoke");
    public static final ParticleOptions ANGRY_VILLAGER = new ParticleOptions("angry_villager");
}
