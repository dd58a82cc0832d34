package fun.velrivio.ciricbattle.server;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

// Ключ: команда или "player:"+uuid
public class VehicleCooldownManager extends EndTimes {
    private static final int COOLDOWN_SECONDS = 300;

    public static VehicleCooldownManager get(ServerLevel level) {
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
}
