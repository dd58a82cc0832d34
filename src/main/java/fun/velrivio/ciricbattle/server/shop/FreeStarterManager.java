/*
 * Counts, per player UUID, the free weapons (limit 1) and free ammo purchases (limit 4) a player
 * has taken, in a static map that is not saved with the world. The can… checks compare a count
 * with its limit, the record… calls add one, reset forgets the player, and syncToPlayer sends both
 * counts to that player's client.
 */
package fun.velrivio.ciricbattle.server.shop;

import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncFreeLimits;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class FreeStarterManager {
    private static final int MAX_FREE_WEAPONS = 1;
    private static final int MAX_FREE_AMMO = 4;

    // {оружие, патроны}, купленные бесплатно в этой жизни
    private static final Map<UUID, int[]> USED = new HashMap<>();

    /**
     * Creates a zeroed {weapons, ammo} pair on first use, so even a check or a sync puts the
     * player into the map.
     */
    private static int[] used(UUID player) {
        return USED.computeIfAbsent(player, id -> new int[2]);
    }

    public static boolean canBuyFreeWeapon(UUID player) {
        return used(player)[0] < MAX_FREE_WEAPONS;
    }

    public static void recordFreeWeapon(UUID player) {
        used(player)[0]++;
    }

    public static boolean canBuyFreeAmmo(UUID player) {
        return used(player)[1] < MAX_FREE_AMMO;
    }

    public static void recordFreeAmmo(UUID player) {
        used(player)[1]++;
    }

    public static void reset(UUID player) {
        USED.remove(player);
    }

    public static void syncToPlayer(ServerPlayer player) {
        int[] used = used(player.getUUID());
        PacketHandler.sendToPlayer(new PacketSyncFreeLimits(used[0], used[1]), player);
    }
}
