package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.client.ClientShopData;
import org.junit.jupiter.api.Test;

class ConnectionJobsTest extends JobTest {
    /** A1: at login the client learns that the server runs the mod (and gets the shop), so the mod's keys work. */
    @Test
    void loginHandshakeEnablesTheModKeys() {
        assertTrue(ClientShopData.serverHasMod);
        assertFalse(ClientShopData.items.isEmpty());
        assertTrue(run("key B", "tick", "screen").contains("-- screen ShopScreen"));
    }
}
