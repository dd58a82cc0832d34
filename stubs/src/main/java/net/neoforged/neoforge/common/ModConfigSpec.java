// Stand-in of the host (NeoForge 21.1): not the real code; written for CiricBattle from its call sites.
package net.neoforged.neoforge.common;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** Values hold their default until the config is loaded from its TOML file; set and save work. */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private ModConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        values.forEach(v -> v.spec = this);
    }

    @Override
    public void acceptConfig(ModConfig config) { this.config = config; }

    @Override
    public void load(Map<String, String> rawValues) {
        for (ConfigValue<?> value : values) {
            value.load(rawValues.get(String.join(".", value.path)));
        }
    }

    @Override
    public String toToml() {
        Map<String, List<ConfigValue<?>>> tables = new LinkedHashMap<>();
        tables.put("", new ArrayList<>());
        for (ConfigValue<?> value : values) {
            String table = String.join(".", value.path.subList(0, value.path.size() - 1));
            tables.computeIfAbsent(table, t -> new ArrayList<>()).add(value);
        }
        StringBuilder out = new StringBuilder();
        tables.forEach((table, tableValues) -> {
            if (!table.isEmpty()) out.append(out.isEmpty() ? "" : "\n").append('[').append(table).append("]\n");
            for (ConfigValue<?> value : tableValues) {
                if (value.comment != null) value.comment.lines().forEach(line -> out.append('#').append(line).append('\n'));
                out.append(value.path.getLast()).append(" = ").append(encode(value.get())).append('\n');
            }
        });
        return out.toString();
    }

    /** Writes the config file, once the spec has been registered. */
    public void save() {
        if (config != null) config.save();
    }

    private static String encode(Object value) {
        if (value instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        if (value instanceof Enum<?> e) return encode(e.name());
        if (value instanceof List<?> list) return list.stream().map(ModConfigSpec::encode).collect(Collectors.joining(", ", "[", "]"));
        return String.valueOf(value);
    }

    private static String unquote(String raw) {
        if (raw.length() >= 2 && (raw.startsWith("\"") || raw.startsWith("'")) && raw.endsWith(raw.substring(0, 1))) {
            return raw.substring(1, raw.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        return raw;
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        @Override
        public T get() { return value != null ? value : defaultValue; }

        public void set(T value) { this.value = value; }

        public void save() { spec.save(); }

        boolean accepts(Object candidate) { return true; }

        void load(String raw) { value = raw == null ? null : decode(raw); }

        /** The value a raw TOML text stands for, or null when it is not a valid value. */
        @SuppressWarnings("unchecked")
        T decode(String raw) {
            Object candidate;
            try {
                candidate = switch (defaultValue) {
                    case Boolean b -> raw.equals("true") ? Boolean.TRUE : raw.equals("false") ? Boolean.FALSE : null;
                    // Integer.valueOf rejects TOML forms such as 1_000 or 0x10, so such a value
                    // decodes to null and get falls back to the default, where the real TOML
                    // parser would read it.
                    case Integer i -> Integer.valueOf(raw);
                    case Long l -> Long.valueOf(raw);
                    case Double d -> Double.valueOf(raw);
                    case Enum<?> e -> Arrays.stream(e.getDeclaringClass().getEnumConstants())
                            .filter(c -> c.name().equals(unquote(raw))).findFirst().orElse(null);
                    // The list text is split at every comma with no regard for quotes, so a quoted
                    // element holding a comma, such as ["a,b"], becomes the two elements "a and
                    // b"; the real class reads lists through a TOML parser instead.
                    case List<?> l -> raw.startsWith("[") && raw.endsWith("]")
                            ? Arrays.stream(raw.substring(1, raw.length() - 1).split(","))
                                .map(String::strip).filter(s -> !s.isEmpty()).map(ModConfigSpec::unquote).toList()
                            : null;
                    default -> unquote(raw);
                };
            } catch (NumberFormatException e) {
                return null;
            }
            return candidate != null && accepts(candidate) ? (T) candidate : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object candidate) { return (Integer) candidate >= min && (Integer) candidate <= max; }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean accepts(Object candidate) { return (Double) candidate >= min && (Double) candidate <= max; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) { super(path, defaultValue, comment); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T defaultValue, String comment) { super(path, defaultValue, comment); }
    }

    private static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;

        ListValue(List<String> path, List<? extends T> defaultValue, String comment, Predicate<Object> elementValidator) {
            super(path, defaultValue, comment);
            this.elementValidator = elementValidator;
        }

        @Override
        boolean accepts(Object candidate) {
            return ((List<?>) candidate).stream().allMatch(elementValidator);
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            comment = null;
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            for (int i = 0; i < count; i++) currentPath.removeLast();
            return this;
        }

        public Builder comment(String comment) {
            this.comment = this.comment == null ? comment : this.comment + "\n" + comment;
            return this;
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private String takeComment(String extra) {
            String c = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            return c;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path(path), defaultValue, takeComment(null)));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, takeComment(null)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, takeComment("Range: " + min + " ~ " + max), min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, takeComment("Range: " + min + " ~ " + max), min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            String allowed = Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
            return add(new EnumValue<>(path(path), defaultValue, takeComment("Allowed Values: " + allowed)));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ListValue<T>(path(path), defaultValue, takeComment(null), elementValidator));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, build());
        }
    }
}
