// Stand-in for Minecraft's MobEffectInstance (the real game can't be had here): an effect, its ticks left (-1 = forever) and level.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect getEffect() {
        return effect;
    }

    /** Counts one tick down; false once it has run out. */
    public boolean tick() {
        return duration < 0 || --duration > 0;
    }

    @Override
    public String toString() {
        return effect.id() + " " + (amplifier + 1) + (duration < 0 ? " (forever)" : " (" + duration + " ticks)");
    }
}
