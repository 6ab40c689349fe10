// Stand-in for Minecraft's CrossbowItem (the real game can't be had here).
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class CrossbowItem extends Item {
    public CrossbowItem(int maxDamage) {
        super(maxDamage, Rarity.COMMON, EquipmentSlot.MAINHAND);
    }
}
