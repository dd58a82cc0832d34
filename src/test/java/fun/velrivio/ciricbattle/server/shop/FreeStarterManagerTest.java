package fun.velrivio.ciricbattle.server.shop;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class FreeStarterManagerTest {
    /** The free-kit job shows one weapon and one ammo taken and the reset at death; here the fourth ammo is the last. */
    @Test
    void fourFreeAmmoPerLife() {
        // A fresh UUID, so no count from another test adds to this one.
        UUID id = UUID.randomUUID();
        for (int i = 0; i < 3; i++) FreeStarterManager.recordFreeAmmo(id);
        // With three taken, a fourth is still allowed.
        assertTrue(FreeStarterManager.canBuyFreeAmmo(id));
        FreeStarterManager.recordFreeAmmo(id);
        assertFalse(FreeStarterManager.canBuyFreeAmmo(id));
    }
}
