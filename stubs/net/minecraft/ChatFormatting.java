// Stand-in for Minecraft's ChatFormatting (the real game can't be had here): the colours and styles the mod uses,
// each with its § code.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), RED('c'), YELLOW('e'),
    BOLD('l'), ITALIC('o');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    /** The code as the game writes it in plain text, e.g. "§c" for red. */
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
