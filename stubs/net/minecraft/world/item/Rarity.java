// Stand-in for Minecraft's Rarity (the real game can't be had here).
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
