/*
 * Changes a player's point balance through the points capability and, after each change that goes
 * through, logs it and sends the new balance to that player's client.
 */
package fun.velrivio.ciricbattle.server.economy;

import com.mojang.logging.LogUtils;

import fun.velrivio.ciricbattle.common.capability.IPoints;
import fun.velrivio.ciricbattle.common.capability.PointsProvider;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncPoints;

import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

public class EconomyManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static boolean removeMoney(ServerPlayer player, int amount, String reason) {
        IPoints points = PointsProvider.get(player);
        // A refused removal returns false with no log and no sync.
        if (!points.removePoints(amount)) return false;
        changed(player, points, -amount, reason);
        return true;
    }

    public static void setMoney(ServerPlayer player, int amount, String reason) {
        IPoints points = PointsProvider.get(player);
        points.setPoints(amount);
        // For setMoney the logged amount is the new balance, not a difference.
        changed(player, points, amount, reason);
    }

    public static void addMoney(ServerPlayer player, int amount, String reason) {
        IPoints points = PointsProvider.get(player);
        points.addPoints(amount);
        changed(player, points, amount, reason);
    }

    private static void changed(ServerPlayer player, IPoints points, int amount, String reason) {
        LOGGER.debug("{}: {} ({}), balance {}", player.getName().getString(), amount, reason, points.getPoints());
        // The packet carries the full balance read after the change, not the delta.
        PacketHandler.sendToPlayer(new PacketSyncPoints(points.getPoints()), player);
    }
}
