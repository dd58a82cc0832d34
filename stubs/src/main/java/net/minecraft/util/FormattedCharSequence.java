// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A line of text laid out for drawing (the stand-in keeps its plain text; the mod uses it only as a type). */
@FunctionalInterface
public interface FormattedCharSequence {
    /** Stand-in: the plain text of the sequence (what a recorded frame prints). */
    String getString();

    static FormattedCharSequence forward(String text, Style style) {
        return () -> text;
    }
}
