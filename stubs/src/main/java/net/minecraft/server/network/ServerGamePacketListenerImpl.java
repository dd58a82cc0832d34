// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** A player's connection; the stand-in has no network, so the latency is 0 ms. */
public class ServerGamePacketListenerImpl {
    public ServerGamePacketListenerImpl(ServerPlayer player) {
        player.connection = this;
    }

    public int latency() {
        return 0;
    }
}
