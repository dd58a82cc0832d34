/*
 * Buys a boat from the shop screen under three conditions. First, the team's cooldown started in
 * setup blocks the card. Next, off the base the purchase is refused. Last, on the base after the
 * personal cooldown perk, the boat is bought and Steve ends at the vehicle spawn point set in
 * setup.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketUpgradePerk;
import fun.velrivio.ciricbattle.server.VehicleCooldownManager;
import fun.velrivio.ciricbattle.server.economy.EconomyManager;
import java.util.stream.StreamSupport;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VehicleJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        setUpMatch(100);
        VehicleCooldownManager.get(game.server.overworld()).startCooldown("blue", "minecraft:boat"); // a teammate bought it
        run("click 300 160", "tp 5 64 5", "/battlecraft region vehiclespawn blue_base", "tick");
    }

    /**
     * B5 + M1: the team's cooldown shows on joining it and blocks the card; with personal_vehicle_cooldown the player's
     * own shows instead: the boat is bought once, on the base only, at the spawn point, and then cools down.
     */
    @Test
    void vehicleIsBoughtOnBaseThenCoolsDownForTheTeamOrThePlayer() {
        EconomyManager.setMoney(player("Steve"), 500, "test");
        String card = run("tp 12 64 12", "key B", "click 60 185", "screen");
        assertTrue(card.contains("Boat") && card.contains("КД: "), card);
        // The team's cooldown blocks the card, so the 500 stays.
        run("click 200 100", "tick");
        assertEquals(500, points("Steve"));
        // The perk is sent as a client packet; afterwards the card shows its 200 $ price instead
        // of the team's cooldown.
        PacketHandler.sendToServer(new PacketUpgradePerk("personal_vehicle_cooldown"));
        run("tick");
        assertTrue(run("screen").contains("200 $"));
        game.minecraft.setScreen(null);
        run("tp 200 64 200", "key B", "click 60 185", "click 200 100", "tick");
        assertEquals("Покупка техники доступна только на базе!", lastMessage("Steve"));
        game.minecraft.setScreen(null);
        run("tp 12 64 12", "key B", "click 60 185", "click 200 100", "tick");
        // 500 minus the 200 price leaves 300.
        assertEquals(300, points("Steve"));
        // Steve ends at x 5.0, the vehicle spawn point recorded at 5 64 5 in setup, not at the 12
        // he bought from.
        assertEquals(5.0, player("Steve").getX());
        assertEquals(1, StreamSupport.stream(game.server.overworld().getAllEntities().spliterator(), false)
                .filter(e -> e.getType().toString().contains("boat")).count());
        assertTrue(run("screen").contains("КД: 5:00"));
        run("click 200 100", "tick");
        // The personal cooldown of 5:00 now blocks a second buy, leaving 300.
        assertEquals(300, points("Steve"));
    }
}
