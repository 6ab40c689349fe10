// Stand-in for Minecraft's BowItem (the real game can't be had here).
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class BowItem extends Item {
    public BowItem(int maxDamage) {
        super(maxDamage, Rarity.COMMON, EquipmentSlot.MAINHAND);
    }
}
