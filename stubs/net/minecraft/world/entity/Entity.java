// Stand-in for Minecraft's Entity (the real game can't be had here): id, type, level, position and facing, persistent data,
// name plate, fire, movement and removal.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private final EntityType<?> type;
    private Level level;
    private final UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private int remainingFireTicks;
    private final CompoundTag persistentData = new CompoundTag();
    private Component customName;
    private boolean customNameVisible;
    private RemovalReason removalReason;
    public int tickCount;
    public boolean hurtMarked;
    /** The stand-in console's #number, given when a mob first joins a level. */
    public int number;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** Joining a level (again, after a restart) clears an earlier removal. */
    public void setLevel(Level level) {
        this.level = level;
        removalReason = null;
    }

    public RandomSource getRandom() {
        return random;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(getX(), getY(), getZ());
    }

    public float getYRot() {
        return yRot;
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    /**
     * This stub ignores xRot, unlike the game, which also sets the entity's pitch.
     */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.getX(), other.getY(), other.getZ());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public AABB getBoundingBox() {
        // Every entity gets the same 0.6 by 1.8 box in this stub, while the game sizes the box
        // from the entity type's dimensions.
        return new AABB(getX() - 0.3, getY(), getZ() - 0.3, getX() + 0.3, getY() + 1.8, getZ() + 0.3);
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    /** Movement is applied on the next tick, after which the entity stands again. */
    public boolean onGround() {
        // The game sets the ground flag from collisions during movement, but this stub only checks
        // that no upward motion is pending.
        return deltaMovement.y <= 0;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        if (isRemoved()) return;
        removalReason = reason;
        if (level instanceof ServerLevel sl) sl.removeEntity(this);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void tick() {
        tickCount++;
        // The whole pending motion is added in one step, with no gravity, drag or collision as the
        // game's movement applies.
        if (deltaMovement != Vec3.ZERO) {
            position = position.add(deltaMovement.x, deltaMovement.y, deltaMovement.z);
            deltaMovement = Vec3.ZERO;
        }
        // Burning only counts down in this stub, while in the game it also hurts the entity.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }
}
