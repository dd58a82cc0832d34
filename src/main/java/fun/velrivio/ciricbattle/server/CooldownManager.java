/*
 * Player-keyed cooldown store built on EndTimes. Player UUIDs are turned into strings to serve as
 * EndTimes keys. get always fetches one shared instance from the overworld's data storage under
 * "ciricbattle_cooldowns", whichever level is passed. That instance is created empty or filled by
 * EndTimes.load.
 */
package fun.velrivio.ciricbattle.server;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class CooldownManager extends EndTimes {
    public static CooldownManager get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(CooldownManager::new, (tag, provider) -> load(new CooldownManager(), tag), null), "ciricbattle_cooldowns");
    }

    public int getRemainingCooldown(UUID player, String type) {
        return remaining(player.toString(), type);
    }

    public void setCooldown(UUID player, String type, int seconds) {
        start(player.toString(), type, seconds);
    }

    public Map<String, Integer> getAllCooldowns(UUID player) {
        return running(player.toString());
    }
}
