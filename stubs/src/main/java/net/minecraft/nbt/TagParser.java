// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.nbt;

import java.util.regex.Pattern;

/**
 * Reads SNBT: compounds, lists (also typed arrays [B;..], [I;..], [L;.., read as lists), strings quoted or bare,
 * numbers with b/s/l/f/d suffixes (none: int, or double when there is a dot or exponent), true/false as bytes.
 * A malformed text throws IllegalArgumentException.
 */
public final class TagParser {
    private static final String DEC = "[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?";
    private static final String INT = "[-+]?(?:0|[1-9][0-9]*)";
    private static final Pattern DOUBLE_PLAIN = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile(DEC + "d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile(DEC + "f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile(INT + "b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile(INT + "s", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile(INT + "l", Pattern.CASE_INSENSITIVE);
    private static final Pattern INTEGER = Pattern.compile(INT);

    private final String s;
    private int pos;

    private TagParser(String s) {
        this.s = s;
    }

    /**
     * The game's parseTag throws CommandSyntaxException on malformed text, not
     * IllegalArgumentException.
     */
    public static CompoundTag parseTag(String snbt) {
        TagParser p = new TagParser(snbt);
        CompoundTag tag = p.readCompound();
        p.skipSpaces();
        if (p.pos < snbt.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private Tag readValue() {
        skipSpaces();
        if (pos >= s.length()) throw error("Expected value");
        char c = s.charAt(pos);
        if (c == '{') return readCompound();
        if (c == '[') return readList();
        if (c == '"' || c == '\'') return new StringTag(readQuoted());
        return typed(readBare());
    }

    private CompoundTag readCompound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipSpaces();
        if (peek() == '}') {
            pos++;
            return tag;
        }
        do {
            skipSpaces();
            String key = peek() == '"' || peek() == '\'' ? readQuoted() : readBare();
            expect(':');
            tag.put(key, readValue());
        } while (next(',', '}'));
        return tag;
    }

    private ListTag readList() {
        expect('[');
        skipSpaces();
        if (pos + 1 < s.length() && s.charAt(pos + 1) == ';' && "BIL".indexOf(s.charAt(pos)) >= 0) pos += 2;
        ListTag list = new ListTag();
        skipSpaces();
        if (peek() == ']') {
            pos++;
            return list;
        }
        // Elements of different types are all kept here; the game's parser rejects a list whose
        // elements differ in type.
        do list.add(readValue()); while (next(',', ']'));
        return list;
    }

    /** After an element: true on the separator, false on the closing character. */
    private boolean next(char separator, char end) {
        skipSpaces();
        char c = peek();
        if (c != separator && c != end) throw error("Expected '" + separator + "' or '" + end + "'");
        pos++;
        return c == separator;
    }

    private String readQuoted() {
        char quote = s.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == quote) return sb.toString();
            // Any character after a backslash is taken as it is here; the game's reader accepts
            // only the quote character or a backslash there and rejects other escapes.
            if (c == '\\') {
                if (pos >= s.length()) break;
                c = s.charAt(pos++);
            }
            sb.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String readBare() {
        int start = pos;
        while (pos < s.length() && isBare(s.charAt(pos))) pos++;
        if (start == pos) throw error("Expected value");
        return s.substring(start, pos);
    }

    private static boolean isBare(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || "_-.+".indexOf(c) >= 0;
    }

    private static Tag typed(String t) {
        try {
            String n = t.substring(0, t.length() - 1);
            if (FLOAT.matcher(t).matches()) return NumericTag.of(Tag.TAG_FLOAT, Float.parseFloat(n));
            if (BYTE.matcher(t).matches()) return NumericTag.of(Tag.TAG_BYTE, Byte.parseByte(n));
            if (LONG.matcher(t).matches()) return NumericTag.of(Tag.TAG_LONG, Long.parseLong(n));
            if (SHORT.matcher(t).matches()) return NumericTag.of(Tag.TAG_SHORT, Short.parseShort(n));
            if (INTEGER.matcher(t).matches()) return NumericTag.of(Tag.TAG_INT, Integer.parseInt(t));
            if (DOUBLE.matcher(t).matches()) return NumericTag.of(Tag.TAG_DOUBLE, Double.parseDouble(n));
            if (DOUBLE_PLAIN.matcher(t).matches()) return NumericTag.of(Tag.TAG_DOUBLE, Double.parseDouble(t));
        } catch (NumberFormatException ignored) {
            // out of range: kept as a string, as the game does
        }
        if (t.equalsIgnoreCase("true")) return NumericTag.of(Tag.TAG_BYTE, 1);
        if (t.equalsIgnoreCase("false")) return NumericTag.of(Tag.TAG_BYTE, 0);
        return new StringTag(t);
    }

    private void expect(char c) {
        skipSpaces();
        if (peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private char peek() { return pos < s.length() ? s.charAt(pos) : '\0'; }

    private void skipSpaces() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + pos + ": " + s);
    }
}
