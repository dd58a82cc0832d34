// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.network.chat;

/** What a component itself says (without its siblings). */
public interface ComponentContents {
    /** Stand-in: the plain text of these contents. */
    String text();
}
