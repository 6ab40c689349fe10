// Stand-in for Minecraft's BlockState (the real game can't be had here); the stand-in world is air everywhere.
package net.minecraft.world.level.block.state;

public record BlockState(String id) {
    public static final BlockState AIR = new BlockState("air");

    public boolean isAir() {
        return this == AIR;
    }
}
