// Stand-in for Minecraft's AbstractSkeleton (the real game can't be had here): skeletons and strays spawn with a bow,
// wither skeletons with a stone sword.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class AbstractSkeleton extends Monster {
    public AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }

    @Override
    protected void populateDefaultEquipmentSlots() {
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(getType() == EntityType.WITHER_SKELETON ? Items.STONE_SWORD : Items.BOW));
    }
}
