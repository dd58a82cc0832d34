package fun.velrivio.ciricbattle.server.shop;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class FreeStarterManagerTest {

    @Test
    void oneFreeWeaponAndFourFreeAmmoPerLifeUntilReset() {
        UUID id = UUID.randomUUID();
        FreeStarterManager.recordFreeWeapon(id);
        assertFalse(FreeStarterManager.canBuyFreeWeapon(id));
        for (int i = 0; i < 3; i++) FreeStarterManager.recordFreeAmmo(id);
        assertTrue(FreeStarterManager.canBuyFreeAmmo(id));
        FreeStarterManager.recordFreeAmmo(id);
        assertFalse(FreeStarterManager.canBuyFreeAmmo(id));

        FreeStarterManager.reset(id);
        assertTrue(FreeStarterManager.canBuyFreeWeapon(id));
        assertTrue(FreeStarterManager.canBuyFreeAmmo(id));
    }
}
