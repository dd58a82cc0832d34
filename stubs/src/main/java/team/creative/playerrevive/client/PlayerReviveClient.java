// Stand-in of the host (PlayerRevive): not the real code; written for CiricBattle from its call sites.
package team.creative.playerrevive.client;

import net.minecraft.world.entity.player.Player;
import team.creative.playerrevive.api.IBleeding;
import team.creative.playerrevive.server.PlayerReviveServer;

/** PlayerRevive's client side: the bleeding state of a player, as the server's state of that player (one JVM here). */
public final class PlayerReviveClient {
    public static IBleeding getBleeding(Player player) {
        return () -> PlayerReviveServer.isBleeding(player);
    }
}
