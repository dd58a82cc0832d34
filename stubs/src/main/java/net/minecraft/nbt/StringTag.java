// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }

    @Override public byte getId() { return TAG_STRING; }

    @Override public StringTag copy() { return this; }

    @Override public String toString() { return quoteAndEscape(value); }

    public static String quoteAndEscape(String s) {
        // Always double quotes; Minecraft may single-quote.
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
