// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.network;

/** The buffer type of codecs that carry item stacks (the registry access it has in the game is not needed here). */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
