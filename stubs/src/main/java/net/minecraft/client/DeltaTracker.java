// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client;

public interface DeltaTracker {
    /** The one tracker of the stand-in: frames are drawn on demand, at a whole tick. */
    DeltaTracker ONE = new DeltaTracker() {};
}
