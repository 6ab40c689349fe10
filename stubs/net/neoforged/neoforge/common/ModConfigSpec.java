// Stand-in for NeoForge's ModConfigSpec (NeoForge can't be had here): typed config values with defaults, checks and comments,
// loaded from a TOML file with the real night-config.
package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public void resetToDefaults() {
        values.forEach(v -> v.value = null);
    }

    /** Reads each value from the file; a missing or invalid one gets its default and comment, and the file is saved. */
    @SuppressWarnings("unchecked")
    public void load(Path file) {
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
            config.load();
            boolean corrected = false;
            for (ConfigValue<?> v : values) {
                Object read = config.get(v.path);
                if (read != null && v.check.test(read)) {
                    ((ConfigValue<Object>) v).value = read;
                } else {
                    v.value = null;
                    config.set(v.path, v.def);
                    if (v.comment != null) config.setComment(v.path, v.comment);
                    corrected = true;
                }
            }
            if (corrected) config.save();
        }
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> defined = new ArrayList<>();
        private String comment;

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        /** The comment of the next value defined. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public DoubleValue defineInRange(String path, double def, double min, double max) {
            return add(path, new DoubleValue(def, min, max));
        }

        public IntValue defineInRange(String path, int def, int min, int max) {
            return add(path, new IntValue(def, min, max));
        }

        public BooleanValue define(String path, boolean def) {
            return add(path, new BooleanValue(def));
        }

        /**
         * newElement is ignored here, whereas NeoForge keeps it for adding list elements in its
         * config screen.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> def,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<>(def, listCheck(elementValidator, false)));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> def,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<>(def, listCheck(elementValidator, true)));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(defined);
        }

        private static Predicate<Object> listCheck(Predicate<Object> elementValidator, boolean allowEmpty) {
            return o -> o instanceof List<?> l && (allowEmpty || !l.isEmpty()) && l.stream().allMatch(elementValidator);
        }

        private <V extends ConfigValue<?>> V add(String path, V value) {
            value.path = sections.isEmpty() ? path : String.join(".", sections) + "." + path;
            value.comment = comment;
            comment = null;
            defined.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final T def;
        private final Predicate<Object> check;
        String path;
        String comment;
        private T value;

        ConfigValue(T def, Predicate<Object> check) {
            this.def = def;
            this.check = check;
        }

        /**
         * Returns the default before any load, whereas NeoForge's ConfigValue.get throws until the
         * config is loaded.
         */
        public T get() {
            return value != null ? value : def;
        }

        public void set(T value) {
            if (value == null || !check.test(value)) {
                throw new IllegalArgumentException("Invalid value for " + path + ": " + value);
            }
            this.value = value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, int min, int max) {
            super(def, o -> o instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, double min, double max) {
            super(def, o -> o instanceof Double d && d >= min && d <= max);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) {
            super(def, o -> o instanceof Boolean);
        }
    }
}
