// Stand-in for Minecraft's Level (the real game can't be had here); only the server side exists here.
package net.minecraft.world.level;

public abstract class Level {
    public final boolean isClientSide;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }
}
