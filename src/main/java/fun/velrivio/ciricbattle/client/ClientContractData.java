/*
 * Keeps the latest contract snapshot in static fields. update replaces the offers, active
 * contract, progress and three cooldowns at once and stamps the time. Every method is synchronized
 * on the class, so a reader never sees a half-applied update. The cooldown getters count down from
 * that stamp, so their values shrink between updates.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.common.contract.Contract;

import java.util.ArrayList;
import java.util.List;

public class ClientContractData {

    private static List<Contract> availableOffers = new ArrayList<>();
    private static Contract activeContract = null;
    private static int currentProgress = 0;
    private static int remainingCancelCooldownSeconds = 0;
    private static int remainingTakeCooldownSeconds = 0;
    private static int remainingRerollCooldownSeconds = 0;
    /**
     * Shared by all three cooldowns, so each update restarts all three countdowns together.
     */
    private static long lastUpdateTime = 0;

    public static synchronized void update(List<Contract> offers, Contract active, int progress, int cancelCooldown,
            int takeCooldown, int rerollCooldown) {
        // Copies the list so later changes to the caller's list do not reach the stored offers.
        availableOffers = new ArrayList<>(offers);
        activeContract = active;
        currentProgress = progress;
        remainingCancelCooldownSeconds = cancelCooldown;
        remainingTakeCooldownSeconds = takeCooldown;
        remainingRerollCooldownSeconds = rerollCooldown;
        lastUpdateTime = System.currentTimeMillis();
    }

    public static synchronized List<Contract> getAvailableOffers() {
        // Returns a copy, so callers cannot change the stored offers.
        return new ArrayList<>(availableOffers);
    }

    public static synchronized Contract getActiveContract() {
        return activeContract;
    }

    public static synchronized int getCurrentProgress() {
        return currentProgress;
    }

    public static synchronized int getRemainingCancelCooldownSeconds() {
        // Counts whole seconds since the last update; 30 stored and 12.5 s elapsed gives 12,
        // leaving 18, and the result never drops below 0.
        long elapsedSeconds = (System.currentTimeMillis() - lastUpdateTime) / 1000;
        return (int) Math.max(0, remainingCancelCooldownSeconds - elapsedSeconds);
    }

    public static synchronized int getRemainingTakeCooldownSeconds() {
        long elapsedSeconds = (System.currentTimeMillis() - lastUpdateTime) / 1000;
        return (int) Math.max(0, remainingTakeCooldownSeconds - elapsedSeconds);
    }

    public static synchronized int getRemainingRerollCooldownSeconds() {
        long elapsedSeconds = (System.currentTimeMillis() - lastUpdateTime) / 1000;
        return (int) Math.max(0, remainingRerollCooldownSeconds - elapsedSeconds);
    }
}
