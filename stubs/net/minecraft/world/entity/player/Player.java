// Stand-in for Minecraft's Player (the real game can't be had here): a name and an inventory; on death the inventory drops
// and the player stands up again with full health and nothing.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The stack lands in the world at the player's feet. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        ((ServerLevel) level()).addFreshEntity(item);
        return item;
    }

    @Override
    protected List<ItemStack> deathLoot() {
        List<ItemStack> loot = new ArrayList<>(inventory.items);
        inventory.items.clear();
        return loot;
    }

    @Override
    protected void afterDeath() {
        getActiveEffects().clear();
        clearFire();
        setHealth(getMaxHealth());
    }
}
