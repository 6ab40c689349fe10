// Stand-in for Minecraft's AttributeModifier (the real game can't be had here).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public enum Operation {
        /** Added to the base. */
        ADD_VALUE,
        /** Adds amount x base. */
        ADD_MULTIPLIED_BASE
    }
}
