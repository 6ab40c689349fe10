// Stand-in for Minecraft's BlockPos (the real game can't be had here): a block's integer position.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos relative(Direction d, int n) {
        return new BlockPos(getX + d.getStepX() * n, getY, getZ + d.getStepZ() * n);
    }
}
