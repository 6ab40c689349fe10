// Stand-in for Minecraft's ChatFormatting (the real game can't be had here): the colours and styles the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, RED, YELLOW, BOLD, ITALIC
}
