package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.client.ClientQuickBuyData;
import fun.velrivio.ciricbattle.client.ClientShopData;
import org.junit.jupiter.api.Test;

/** Its own game: logging out ends the client. */
class LogoutJobsTest extends JobTest {
    /** A2: leaving the world forgets the server's mod flag, the shop, the regions and the quick-buy list. */
    @Test
    void logoutResetsTheClientState() {
        setUpMatch(100);
        run("click 300 160", "tick", "key B", "click 450 100 right");
        assertFalse(ClientShopData.regions.isEmpty() || ClientQuickBuyData.getEntries().isEmpty());
        game.minecraft.leaveWorld();
        assertFalse(ClientShopData.serverHasMod);
        assertTrue(ClientShopData.items.isEmpty() && ClientShopData.regions.isEmpty() && ClientQuickBuyData.getEntries().isEmpty());
    }
}
