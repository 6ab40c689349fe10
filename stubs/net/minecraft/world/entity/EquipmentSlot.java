// Stand-in for Minecraft's EquipmentSlot (the real game can't be had here).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
