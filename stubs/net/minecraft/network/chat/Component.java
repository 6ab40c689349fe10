// Stand-in for Minecraft's Component (the real game can't be had here): chat text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    String getFormattedString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
