// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/** Colour (RGB, or null for the default) and bold/italic; the other formats are not kept by the stand-in. */
public final class Style {
    public static final Style EMPTY = new Style(null, false, false);
    private final Integer color;
    private final boolean bold;
    private final boolean italic;

    private Style(Integer color, boolean bold, boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public Style withColor(int rgb) { return new Style(rgb, bold, italic); }

    public Style withColor(ChatFormatting format) { return new Style(format.getColor(), bold, italic); }

    public Style withBold(Boolean value) { return new Style(color, Boolean.TRUE.equals(value), italic); }

    public Style withItalic(Boolean value) { return new Style(color, bold, Boolean.TRUE.equals(value)); }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case RESET -> EMPTY;
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            default -> format.isColor() ? withColor(format) : this;
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return style;
    }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && s.bold == bold && s.italic == italic;
    }

    @Override public int hashCode() { return Objects.hash(color, bold, italic); }
}
