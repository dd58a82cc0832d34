/*
 * Stores named cooldowns in seconds as of the last updateCooldowns call and counts them down from
 * that moment.
 */
package fun.velrivio.ciricbattle.client;

import java.util.HashMap;
import java.util.Map;

public class ClientCooldownData {
    private static Map<String, Integer> cooldowns = new HashMap<>();
    private static long lastUpdateTime = 0;

    public static void updateCooldowns(Map<String, Integer> newCooldowns) {
        // Replaces the whole map, so any key missing from the new map is dropped.
        cooldowns = new HashMap<>(newCooldowns);
        lastUpdateTime = System.currentTimeMillis();
    }

    public static Map<String, Integer> getCooldowns() {
        Map<String, Integer> result = new HashMap<>();
        long elapsed = (System.currentTimeMillis() - lastUpdateTime) / 1000;
        
        for (Map.Entry<String, Integer> entry : cooldowns.entrySet()) {
            // Subtracts whole elapsed seconds, so 10 stored after 3.9 s leaves 7; entries at 0 or
            // below are left out of the result.
            int remaining = entry.getValue() - (int) elapsed;
            if (remaining > 0) {
                result.put(entry.getKey(), remaining);
            }
        }
        return result;
    }

    public static int getCooldown(String cooldownType) {
        long elapsed = (System.currentTimeMillis() - lastUpdateTime) / 1000;
        Integer cooldown = cooldowns.get(cooldownType);
        // An unknown type reports 0, the same as an expired cooldown.
        if (cooldown == null) return 0;
        
        int remaining = cooldown - (int) elapsed;
        return Math.max(0, remaining);
    }
}
