package fun.velrivio.ciricbattle.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ClientShopDataTest extends ClientGame {
    @Test
    void onBaseOnlyInsideOwnTeamsBase() {
        assertEquals(true, ClientShopData.isOnBase(mc().player));
        run("tp 110 64 10");
        assertEquals(false, ClientShopData.isOnBase(mc().player));
        run("tp 50 64 50");
        assertEquals(false, ClientShopData.isOnBase(mc().player));
        game.server.getScoreboard().removePlayerFromTeam("Steve");
        run("tp 10 64 10");
        assertEquals(false, ClientShopData.isOnBase(mc().player));
    }
}
