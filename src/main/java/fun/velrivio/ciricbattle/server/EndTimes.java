/*
 * Tracks cooldowns as absolute wall-clock end times in a two-level map of key to type to end
 * millis. Remaining time is worked out on each read, so nothing has to be ticked, and the clock
 * keeps running while the server is down. Expired entries stay in the map but report 0. The map is
 * saved as one compound tag per key, holding a long per type. Subclasses rebuild it through load.
 */
package fun.velrivio.ciricbattle.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

// Время окончания кулдаунов (System.currentTimeMillis) по ключу и типу: CooldownManager и VehicleCooldownManager
abstract class EndTimes extends SavedData {
    private final Map<String, Map<String, Long>> ends = new HashMap<>();

    int remaining(String key, String type) {
        // getOrDefault with an empty map lets unknown keys and unknown types both fall through to
        // 0.
        Long end = ends.getOrDefault(key, Map.of()).get(type);
        return end == null ? 0 : remainingSeconds(end);
    }

    void start(String key, String type, int seconds) {
        // Multiplying by 1000L does the arithmetic in long, so large second counts don't overflow
        // int. Starting again replaces the earlier end time for that type, and setDirty marks the
        // data for saving.
        ends.computeIfAbsent(key, k -> new HashMap<>()).put(type, System.currentTimeMillis() + seconds * 1000L);
        setDirty();
    }

    Map<String, Integer> running(String key) {
        Map<String, Integer> result = new HashMap<>();
        // Only positive remainders are copied, so expired types never reach the returned map.
        ends.getOrDefault(key, Map.of()).forEach((type, end) -> {
            int remaining = remainingSeconds(end);
            if (remaining > 0) result.put(type, remaining);
        });
        return result;
    }

    static int remainingSeconds(long end) {
        // Rounds up to whole seconds. 1500 ms left gives (1500+999)/1000 = 2, and 1 ms gives 1. 0
        // ms gives 0. A past end gives 0 or a negative value, which max clamps to 0.
        return (int) Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ends.forEach((key, types) -> {
            CompoundTag typesTag = new CompoundTag();
            types.forEach(typesTag::putLong);
            tag.put(key, typesTag);
        });
        return tag;
    }

    static <T extends EndTimes> T load(T data, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            CompoundTag typesTag = tag.getCompound(key);
            Map<String, Long> types = new HashMap<>();
            for (String type : typesTag.getAllKeys()) types.put(type, typesTag.getLong(type));
            ((EndTimes) data).ends.put(key, types);
        }
        return data;
    }
}
