// Stand-in for Minecraft's ListTag (the real game can't be had here): ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public final class ListTag implements Tag {
    private final List<Tag> items = new ArrayList<>();

    /**
     * Any tag type is accepted here; the game's ListTag throws when a tag's type differs from the
     * list's element type.
     */
    public boolean add(Tag tag) {
        return items.add(tag);
    }

    public int size() {
        return items.size();
    }

    public String getString(int i) {
        return at(i) instanceof StringTag s ? s.getAsString() : "";
    }

    public CompoundTag getCompound(int i) {
        return at(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    private Tag at(int i) {
        return i >= 0 && i < items.size() ? items.get(i) : null;
    }

    public byte getElementType() {
        return items.isEmpty() ? 0 : items.get(0).getId();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : items) {
            copy.add(t.copy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag l && l.items.equals(items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(items.get(i));
        }
        return sb.append(']').toString();
    }
}
