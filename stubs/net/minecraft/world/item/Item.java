// Stand-in for Minecraft's Item (the real game can't be had here): durability, rarity and the slot it is worn in.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;

public class Item {
    private final int maxDamage;
    private final Rarity rarity;
    private final EquipmentSlot slot;

    public Item(int maxDamage, Rarity rarity, EquipmentSlot slot) {
        this.maxDamage = maxDamage;
        this.rarity = rarity;
        this.slot = slot;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public Rarity getRarity() {
        return rarity;
    }

    /** Armour and heads know their slot; anything else is held in the main hand. */
    public EquipmentSlot getEquipmentSlot() {
        return slot;
    }

    /** "diamond_sword" -> "Diamond Sword" */
    public Component getDescription() {
        return Component.literal(BuiltInRegistries.ITEM.getKey(this).displayName());
    }
}
