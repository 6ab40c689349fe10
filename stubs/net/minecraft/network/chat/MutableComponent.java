// Stand-in for Minecraft's MutableComponent (the real game can't be had here): text with siblings and formats; chat prints as plain text.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        this.formats.addAll(List.of(formats));
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /** Each part's own formats as § codes before its text. */
    @Override
    public String getFormattedString() {
        StringBuilder sb = new StringBuilder();
        formats.forEach(sb::append);
        sb.append(text);
        for (Component c : siblings) sb.append(c.getFormattedString());
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
