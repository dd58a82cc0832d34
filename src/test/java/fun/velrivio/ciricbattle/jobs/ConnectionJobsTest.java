package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.client.ClientQuickBuyData;
import fun.velrivio.ciricbattle.client.ClientShopData;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Login, then logout (which ends the client: it comes last). */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ConnectionJobsTest extends JobTest {
    /** A1: at login the client learns that the server runs the mod (and gets the shop), so the mod's keys work. */
    @Test
    void loginHandshakeEnablesTheModKeys() {
        assertTrue(ClientShopData.serverHasMod);
        assertFalse(ClientShopData.items.isEmpty());
        // Key B opens the shop only because serverHasMod was set at login.
        assertTrue(run("key B", "tick", "screen").contains("-- screen ShopScreen"));
    }

    /** A2: leaving the world forgets the server's mod flag, the shop, the regions and the quick-buy list. */
    @Test
    void logoutResetsTheClientState() {
        closeScreens();
        setUpMatch(100);
        // The right click puts an entry on the quick-buy list, so the reset has something to
        // clear.
        run("click 300 160", "tick", "key B", "click 450 100 right");
        // Both lists are filled before leaving, so their emptiness afterwards shows the reset.
        assertFalse(ClientShopData.regions.isEmpty() || ClientQuickBuyData.getEntries().isEmpty());
        game.minecraft.leaveWorld();
        assertFalse(ClientShopData.serverHasMod);
        assertTrue(ClientShopData.items.isEmpty() && ClientShopData.regions.isEmpty() && ClientQuickBuyData.getEntries().isEmpty());
    }
}
