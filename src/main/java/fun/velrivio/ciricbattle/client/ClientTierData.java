/*
 * Keeps one set of tier and timer values written by update and a second preview set written by
 * setPreviewData. Each getter returns the preview value while preview mode is on, and the last
 * updated value otherwise. All state is static, so every caller shares one copy.
 */
package fun.velrivio.ciricbattle.client;

/**
 * Client-side storage for current tier and timer data.
 */
public class ClientTierData {
    private static int currentTier = 1;
    private static long timeRemaining = 0;
    private static boolean isTimerRunning = false;
    private static boolean isPaused = false;

    // Preview mode fields
    private static boolean previewMode = false;
    private static int previewCurrentTier = 1;
    /**
     * The default preview countdown of 3600 stays in use until setPreviewData replaces it.
     */
    private static long previewTimeRemaining = 3600; // 1 hour
    private static boolean previewIsTimerRunning = true;
    private static boolean previewIsPaused = false;

    /**
     * Update tier and timer data from server.
     */
    public static void update(int tier, long time, boolean running, boolean paused) {
        // Writes only the live fields, so values that arrive while preview mode is on stay hidden
        // until setPreviewMode(false).
        currentTier = tier;
        timeRemaining = time;
        isTimerRunning = running;
        isPaused = paused;
    }

    public static int getCurrentTier() {
        return previewMode ? previewCurrentTier : currentTier;
    }

    public static long getTimeRemaining() {
        return previewMode ? previewTimeRemaining : timeRemaining;
    }

    public static boolean isTimerRunning() {
        return previewMode ? previewIsTimerRunning : isTimerRunning;
    }

    public static boolean isPaused() {
        return previewMode ? previewIsPaused : isPaused;
    }

    /**
     * Enable or disable preview mode.
     */
    public static void setPreviewMode(boolean enabled) {
        // Toggling leaves both sets of values unchanged.
        previewMode = enabled;
    }

    /**
     * Set the data returned while in preview mode.
     */
    public static void setPreviewData(int tier, long time, boolean running, boolean paused) {
        previewCurrentTier = tier;
        previewTimeRemaining = time;
        previewIsTimerRunning = running;
        previewIsPaused = paused;
    }
}
