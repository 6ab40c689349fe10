// Stand-in for Minecraft's DamageType (the real game can't be had here); damage types are told apart by their keys.
package net.minecraft.world.damagesource;

public final class DamageType {
    private DamageType() {}
}
