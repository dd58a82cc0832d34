package fun.velrivio.ciricbattle.client;

/**
 * Клиентское хранилище данных о кулдаунах транспортов
 */
public class ClientVehicleCooldownData {
    private static java.util.Map<String, Integer> cooldowns = new java.util.HashMap<>();
    private static long lastUpdateTime = 0;

    /**
     * Обновляет кулдауны с сервера
     */
    public static void updateCooldowns(java.util.Map<String, Integer> newCooldowns) {
        cooldowns = new java.util.HashMap<>(newCooldowns);
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Получает оставшееся время кулдауна для транспорта (в секундах)
     */
    public static int getCooldown(String vehicleId) {
        Integer cooldown = cooldowns.get(vehicleId);
        if (cooldown == null)
            return 0;

        // Учитываем время, прошедшее с последнего обновления
        long elapsed = (System.currentTimeMillis() - lastUpdateTime) / 1000;
        int remaining = cooldown - (int) elapsed;

        return Math.max(0, remaining);
    }

    /**
     * Проверяет, находится ли транспорт на кулдауне
     */
    public static boolean isOnCooldown(String vehicleId) {
        return getCooldown(vehicleId) > 0;
    }

    /**
     * Получает все кулдауны (скорректированные по времени)
     */
    public static java.util.Map<String, Integer> getAllCooldowns() {
        java.util.Map<String, Integer> result = new java.util.HashMap<>();
        long elapsed = (System.currentTimeMillis() - lastUpdateTime) / 1000;

        for (var entry : cooldowns.entrySet()) {
            int remaining = entry.getValue() - (int) elapsed;
            if (remaining > 0) {
                result.put(entry.getKey(), remaining);
            }
        }

        return result;
    }

    /**
     * Форматирует время кулдауна в читаемый вид
     */
    public static String formatTime(int seconds) {
        int mins = seconds / 60;
        int secs = seconds % 60;
        return String.format("%d:%02d", mins, secs);
    }
}
