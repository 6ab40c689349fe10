// Stand-in for Minecraft's numeric NBT tags (the real game can't be had here): all number tags and int arrays.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

final class NumericTag implements Tag {
    private final byte id;
    private final Object value; // Number, or int[] for TAG_INT_ARRAY

    NumericTag(byte id, Object value) {
        this.id = id;
        this.value = value instanceof int[] a ? a.clone() : value;
    }

    Number number() {
        return value instanceof Number n ? n : null;
    }

    int[] ints() {
        return value instanceof int[] a ? a.clone() : null;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public NumericTag copy() {
        return new NumericTag(id, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag t && t.id == id && Objects.deepEquals(value, t.value);
    }

    @Override
    public int hashCode() {
        return 31 * id + Arrays.deepHashCode(new Object[] {value});
    }

    @Override
    public String toString() {
        if (value instanceof int[] a) {
            return "[I;" + Arrays.toString(a).substring(1).replace(" ", "");
        }
        return value + (id == TAG_BYTE ? "b" : id == TAG_LONG ? "L" : "");
    }
}
