// Stand-in for Minecraft's Attribute (the real game can't be had here): a named stat with a default base value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String id, double defaultValue) {
}
