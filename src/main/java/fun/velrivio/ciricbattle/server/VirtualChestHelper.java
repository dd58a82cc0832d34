/*
 * Answers two questions for the virtual chest: whether a player holds the access permission, and
 * how many rows their donation record allows.
 */
package fun.velrivio.ciricbattle.server;

import fun.velrivio.ciricbattle.common.data.PlayerDonateData;
import fun.velrivio.ciricbattle.server.integration.LuckPermsIntegration;

import net.minecraft.server.level.ServerPlayer;

public class VirtualChestHelper {
    public static boolean hasVirtualChestAccess(ServerPlayer player) {
        return LuckPermsIntegration.hasPermission(player, "battlecraft.virtualchest");
    }

    public static int getMaxChestRows(ServerPlayer player) {
        PlayerDonateData.PlayerDonateInfo info = PlayerDonateData.get().getPlayerInfo(player.getUUID());
        // Stored rows are clamped to 2 through 6, e.g. 9 gives 6 and 0 gives 2; a player with no
        // record also gets 2.
        return info != null ? Math.clamp(info.virtualChestRows, 2, 6) : 2;
    }
}
