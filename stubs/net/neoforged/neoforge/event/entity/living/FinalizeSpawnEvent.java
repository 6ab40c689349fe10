// Stand-in for NeoForge's FinalizeSpawnEvent (NeoForge can't be had here): a mob spawning, with where and why.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.neoforge.event.entity.EntityEvent;

/**
 * Carries a spawning mob's level, position and spawn type, read-only; NeoForge's event also lets
 * handlers cancel the spawn.
 */
public class FinalizeSpawnEvent extends EntityEvent {
    private final ServerLevel level;
    private final double x;
    private final double y;
    private final double z;
    private final MobSpawnType spawnType;

    public FinalizeSpawnEvent(Mob mob, ServerLevel level, double x, double y, double z, MobSpawnType spawnType) {
        super(mob);
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.spawnType = spawnType;
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

    public ServerLevel getLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }
}
