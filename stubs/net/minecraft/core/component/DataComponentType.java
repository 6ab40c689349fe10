// Stand-in for Minecraft's DataComponentType (the real game can't be had here): a named item component and how it is saved.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

public record DataComponentType<T>(String name, Function<T, Tag> encoder, Function<Tag, T> decoder) {
}
