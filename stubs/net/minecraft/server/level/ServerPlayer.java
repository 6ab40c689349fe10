// Stand-in for Minecraft's ServerPlayer (the real game can't be had here): a logged-in player with a permission level;
// chat and effects sent to it are printed.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Set again when the player logs back in after a restart. */
    public MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        super(server.overworld(), name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void sendSystemMessage(Component message) {
        server.print("[chat -> " + getName().getString() + "] " + message.getString());
    }

    @Override
    public boolean addEffect(MobEffectInstance effect) {
        server.print("[effect -> " + getName().getString() + "] " + effect);
        return super.addEffect(effect);
    }

    /** Picks up stacks within a block that have lain there for 10 ticks. */
    @Override
    public void tick() {
        super.tick();
        for (ItemEntity item : serverLevel().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1))) {
            if (item.tickCount >= 10 && getInventory().add(item.getItem())) {
                item.discard();
                server.print("[pickup -> " + getName().getString() + "] " + item.getItem());
            }
        }
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }
}
