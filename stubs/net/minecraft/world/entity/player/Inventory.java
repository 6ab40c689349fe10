// Stand-in for Minecraft's Inventory (the real game can't be had here): a player's stacks, newest last.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    public boolean add(ItemStack stack) {
        return !stack.isEmpty() && items.add(stack);
    }
}
