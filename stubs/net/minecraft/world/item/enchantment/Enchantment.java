// Stand-in for Minecraft's Enchantment (the real game can't be had here): its name and highest level.
package net.minecraft.world.item.enchantment;

public record Enchantment(String id, int maxLevel) {
}
