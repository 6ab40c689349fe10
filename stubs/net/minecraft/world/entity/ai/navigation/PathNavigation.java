// Stand-in for Minecraft's PathNavigation (the real game can't be had here): walks the mob straight to its goal, a step a tick.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 goal;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        goal = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public void tick() {
        if (goal == null) return;
        Vec3 left = goal.subtract(mob.position());
        double step = speed * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        Vec3 d = left.normalize().scale(step);
        Vec3 to = left.length() <= step ? goal : mob.position().add(d.x, d.y, d.z);
        mob.setPos(to.x, to.y, to.z);
        if (to == goal) goal = null;
    }
}
