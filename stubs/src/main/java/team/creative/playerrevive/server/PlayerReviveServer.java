// Stand-in of the host (PlayerRevive): not the real code; written for CiricBattle from its call sites.
package team.creative.playerrevive.server;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/** PlayerRevive's server side: a player's first death is cancelled and knocks them down; a death while knocked goes through. */
public final class PlayerReviveServer {
    private static final Set<UUID> BLEEDING = ConcurrentHashMap.newKeySet();
    private static boolean started;

    /** Stand-in: the launcher calls it when PlayerRevive is "loaded"; a second call does nothing. */
    public static synchronized void bootstrap() {
        if (started) return;
        started = true;
        NeoForge.EVENT_BUS.addListener(LivingDeathEvent.class, event -> {
            if (!(event.getEntity() instanceof Player player)) return;
            // Unlike PlayerRevive, where bleeding also ends by a revive or a timeout, only a
            // second death clears the mark here.
            if (BLEEDING.remove(player.getUUID())) return;
            BLEEDING.add(player.getUUID());
            player.setHealth(1f);
            event.setCanceled(true);
        });
    }

    public static boolean isBleeding(Player player) {
        return BLEEDING.contains(player.getUUID());
    }
}
