// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.core;

/** A registry whose get/getKey answer the default entry for an unknown id/value, as in the game. */
public interface DefaultedRegistry<T> extends Registry<T> {
}
