package fun.velrivio.ciricbattle.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class VehicleCooldownManager extends SavedData {
    private static final int COOLDOWN_SECONDS = 300;

    // Ключ (команда или "player:"+uuid) -> техника -> время окончания кулдауна
    private final Map<String, Map<String, Long>> cooldowns = new HashMap<>();

    public static VehicleCooldownManager get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(VehicleCooldownManager::new, VehicleCooldownManager::load, null), "ciricbattle_vehicle_cooldowns");
    }

    public boolean isOnCooldown(String key, String vehicleId) {
        return getRemainingCooldown(key, vehicleId) > 0;
    }

    public int getRemainingCooldown(String key, String vehicleId) {
        Long end = cooldowns.getOrDefault(key, Map.of()).get(vehicleId);
        return end == null ? 0 : CooldownManager.remainingSeconds(end);
    }

    public void startCooldown(String key, String vehicleId) {
        cooldowns.computeIfAbsent(key, k -> new HashMap<>()).put(vehicleId, System.currentTimeMillis() + COOLDOWN_SECONDS * 1000L);
        setDirty();
    }

    public Map<String, Integer> getAllCooldowns(String key) {
        Map<String, Integer> result = new HashMap<>();
        cooldowns.getOrDefault(key, Map.of()).forEach((vehicleId, end) -> {
            int remaining = CooldownManager.remainingSeconds(end);
            if (remaining > 0) result.put(vehicleId, remaining);
        });
        return result;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        cooldowns.forEach((key, vehicles) -> {
            CompoundTag vehiclesTag = new CompoundTag();
            vehicles.forEach(vehiclesTag::putLong);
            tag.put(key, vehiclesTag);
        });
        return tag;
    }

    private static VehicleCooldownManager load(CompoundTag tag, HolderLookup.Provider provider) {
        VehicleCooldownManager manager = new VehicleCooldownManager();
        for (String key : tag.getAllKeys()) {
            CompoundTag vehiclesTag = tag.getCompound(key);
            Map<String, Long> vehicles = new HashMap<>();
            for (String vehicleId : vehiclesTag.getAllKeys()) vehicles.put(vehicleId, vehiclesTag.getLong(vehicleId));
            manager.cooldowns.put(key, vehicles);
        }
        return manager;
    }
}
