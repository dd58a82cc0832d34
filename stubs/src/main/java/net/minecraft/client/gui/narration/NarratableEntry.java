// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client.gui.narration;

/** Narration is not stood in; the type remains as the bound of Screen.addRenderableWidget. */
public interface NarratableEntry {
}
