// Stand-in for Minecraft's DefaultRandomPos (the real game can't be had here): a spot away from a threat, in open air.
package net.minecraft.world.entity.ai.util;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private DefaultRandomPos() {}

    /** A point half to all of xzRange blocks from the mob, on the far side from the threat. */
    public static Vec3 getPosAway(PathfinderMob mob, int xzRange, int yRange, Vec3 threat) {
        RandomSource r = mob.getRandom();
        Vec3 dir = mob.position().subtract(threat).normalize();
        if (dir == Vec3.ZERO) dir = new Vec3(r.nextDouble() - 0.5, 0, r.nextDouble() - 0.5).normalize();
        double dist = xzRange / 2.0 + r.nextDouble() * xzRange / 2.0;
        return mob.position().add(dir.x * dist, 0, dir.z * dist);
    }
}
