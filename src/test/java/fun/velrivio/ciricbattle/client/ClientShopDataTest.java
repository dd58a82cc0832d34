package fun.velrivio.ciricbattle.client;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.jobs.JobTest;
import org.junit.jupiter.api.Test;

class ClientShopDataTest extends JobTest {
    /** The shop job shows the own base and no region; here the enemy's base, and the own base without a team. */
    @Test
    void onBaseOnlyInsideOwnTeamsBase() {
        setUpMatch(100);
        // Per the setUpMatch layout, this spot is on the enemy's base.
        run("click 300 160", "tp 110 64 10", "tick");
        assertEquals(false, ClientShopData.isOnBase(game.minecraft.player));
        // Without a team, even a spot inside the own base counts as off base.
        game.server.getScoreboard().removePlayerFromTeam("Steve");
        run("tp 10 64 10");
        assertEquals(false, ClientShopData.isOnBase(game.minecraft.player));
    }
}
