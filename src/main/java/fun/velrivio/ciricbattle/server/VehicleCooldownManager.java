/*
 * Keeps per-key vehicle cooldowns in world saved data and pushes them to clients. Each query and
 * start call delegates to the inherited remaining, start and running helpers, and start is always
 * given the fixed length. syncToPlayer picks the key for one player and sends the running
 * cooldowns stored under it.
 */
package fun.velrivio.ciricbattle.server;

import fun.velrivio.ciricbattle.common.upgrade.UpgradesManager;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncVehicleCooldowns;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

// Ключ: команда или "player:"+uuid
public class VehicleCooldownManager extends EndTimes {
    /**
     * Passed to start as the length of every new cooldown.
     */
    private static final int COOLDOWN_SECONDS = 300;

    public static VehicleCooldownManager get(ServerLevel level) {
        // Always taken from the overworld's data storage, so every level shares one instance; the
        // loader fills a fresh manager from the saved tag.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(VehicleCooldownManager::new, (tag, provider) -> load(new VehicleCooldownManager(), tag), null), "ciricbattle_vehicle_cooldowns");
    }

    public boolean isOnCooldown(String key, String vehicleId) {
        return remaining(key, vehicleId) > 0;
    }

    public int getRemainingCooldown(String key, String vehicleId) {
        return remaining(key, vehicleId);
    }

    public void startCooldown(String key, String vehicleId) {
        start(key, vehicleId, COOLDOWN_SECONDS);
    }

    public Map<String, Integer> getAllCooldowns(String key) {
        return running(key);
    }

    /** Sends the player's cooldowns under their key: their own with personal_vehicle_cooldown, else their team's. */
    public static void syncToPlayer(ServerPlayer p) {
        boolean personal = UpgradesManager.getUpgradeLevel(p, "personal_vehicle_cooldown") > 0;
        // With no personal upgrade and no team the key stays null and nothing is sent.
        String key = personal ? "player:" + p.getUUID() : (p.getTeam() != null ? p.getTeam().getName() : null);
        if (key != null) {
            PacketHandler.sendToPlayer(new PacketSyncVehicleCooldowns(get(p.serverLevel()).getAllCooldowns(key)), p);
        }
    }
}
