/*
 * Enforces a per-player team-change cooldown by storing the time of each player's last change. The
 * remaining time is last change + 300000 ms, computed through EndTimes.remainingSeconds with its
 * round-up. canChange is true only when that reaches 0, and recordChange stamps the current time.
 * One shared instance lives in the overworld's data storage and is saved as a "Changes" compound
 * of UUID strings to longs.
 */
package fun.velrivio.ciricbattle.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class TeamChangeManager extends SavedData {
    /**
     * 300000 ms is a five-minute cooldown.
     */
    private static final long COOLDOWN_MS = 300_000L;

    private final Map<UUID, Long> lastChanges = new HashMap<>();

    public static TeamChangeManager get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(TeamChangeManager::new, TeamChangeManager::load, null), "ciricbattle_team_changes");
    }

    public boolean canChange(UUID player) {
        return getRemainingSeconds(player) == 0;
    }

    public long getRemainingSeconds(UUID player) {
        Long last = lastChanges.get(player);
        // A player who changed at time T and asks at T + 299500 ms has 500 ms left, which rounds
        // up to 1 second, so canChange stays false until the full cooldown has passed.
        return last == null ? 0 : EndTimes.remainingSeconds(last + COOLDOWN_MS);
    }

    public void recordChange(UUID player) {
        lastChanges.put(player, System.currentTimeMillis());
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag changes = new CompoundTag();
        lastChanges.forEach((id, time) -> changes.putLong(id.toString(), time));
        tag.put("Changes", changes);
        return tag;
    }

    private static TeamChangeManager load(CompoundTag tag, HolderLookup.Provider provider) {
        TeamChangeManager data = new TeamChangeManager();
        CompoundTag changes = tag.getCompound("Changes");
        for (String key : changes.getAllKeys()) {
            // Keys must be UUID strings as written by save; UUID.fromString throws on anything
            // else.
            data.lastChanges.put(UUID.fromString(key), changes.getLong(key));
        }
        return data;
    }
}
