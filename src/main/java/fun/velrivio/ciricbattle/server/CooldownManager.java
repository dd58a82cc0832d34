package fun.velrivio.ciricbattle.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class CooldownManager extends SavedData {
    // Время окончания кулдаунов (System.currentTimeMillis) по игроку и типу
    private final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    public static CooldownManager get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(CooldownManager::new, CooldownManager::load, null), "ciricbattle_cooldowns");
    }

    public int getRemainingCooldown(UUID player, String type) {
        Long end = cooldowns.getOrDefault(player, Map.of()).get(type);
        return end == null ? 0 : remainingSeconds(end);
    }

    public void setCooldown(UUID player, String type, int seconds) {
        cooldowns.computeIfAbsent(player, id -> new HashMap<>()).put(type, System.currentTimeMillis() + seconds * 1000L);
        setDirty();
    }

    public Map<String, Integer> getAllCooldowns(UUID player) {
        Map<String, Integer> result = new HashMap<>();
        cooldowns.getOrDefault(player, Map.of()).forEach((type, end) -> {
            int remaining = remainingSeconds(end);
            if (remaining > 0) result.put(type, remaining);
        });
        return result;
    }

    static int remainingSeconds(long end) {
        return (int) Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        cooldowns.forEach((player, types) -> {
            CompoundTag typesTag = new CompoundTag();
            types.forEach(typesTag::putLong);
            tag.put(player.toString(), typesTag);
        });
        return tag;
    }

    private static CooldownManager load(CompoundTag tag, HolderLookup.Provider provider) {
        CooldownManager manager = new CooldownManager();
        for (String player : tag.getAllKeys()) {
            CompoundTag typesTag = tag.getCompound(player);
            Map<String, Long> types = new HashMap<>();
            for (String type : typesTag.getAllKeys()) types.put(type, typesTag.getLong(type));
            manager.cooldowns.put(UUID.fromString(player), types);
        }
        return manager;
    }
}
