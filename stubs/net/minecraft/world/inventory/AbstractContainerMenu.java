// Stand-in for Minecraft's AbstractContainerMenu (the real game can't be had here): there is no client to send changes to.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}
