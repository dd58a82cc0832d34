// Stand-in of the host (NeoForge 21.1): not the real code; written for CiricBattle from its call sites.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    /** Runs the task on this side's thread; here, at once on the calling thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** The sender on the server side, the local player on the client side. */
    Player player();
}
