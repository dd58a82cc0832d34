// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.network.chat;

/** Text that can be measured and split into lines. */
public interface FormattedText {
    String getString();
}
