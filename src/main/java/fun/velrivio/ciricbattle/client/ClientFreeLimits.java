/*
 * Holds counts of free weapons and ammo bought, set together by set, and checks whether more are
 * allowed by comparing them with the caps of 1 and 4.
 */
package fun.velrivio.ciricbattle.client;

public class ClientFreeLimits {
    public static final int MAX_FREE_WEAPONS = 1;
    public static final int MAX_FREE_AMMO = 4;

    private static int freeWeaponsBought = 0;
    private static int freeAmmoBought = 0;

    public static synchronized void set(int weapons, int ammo) {
        freeWeaponsBought = weapons;
        freeAmmoBought = ammo;
    }

    public static synchronized int getFreeWeaponsBought() {
        return freeWeaponsBought;
    }

    public static synchronized int getFreeAmmoBought() {
        return freeAmmoBought;
    }

    public static synchronized boolean canBuyFreeWeapon() {
        return freeWeaponsBought < MAX_FREE_WEAPONS;
    }

    public static synchronized boolean canBuyFreeAmmo() {
        // With 3 ammo bought this is true; at 4 or more it is false.
        return freeAmmoBought < MAX_FREE_AMMO;
    }
}
