/*
 * Plays the contracts screen through the client: opening and closing it with K, taking and
 * cancelling an offer, and rerolling. All tests share one match set up once in match, so each test
 * starts by closing any open screen.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.client.ClientContractData;
import fun.velrivio.ciricbattle.common.contract.Contract;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ContractJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        setUpMatch(100);
        run("click 300 160", "tick");
    }

    @Test
    void kOpensTheContractsScreenWithThreeOffersAndClosesIt() {
        closeScreens();
        String screen = run("key K", "tick", "screen");
        assertTrue(screen.contains("-- screen ContractsScreen") && screen.contains("Доступные предложения"), screen);
        // The server tops the offers up to three when it syncs.
        assertEquals(3, ClientContractData.getAvailableOffers().size());
        assertTrue(screen.contains(ClientContractData.getAvailableOffers().get(0).getTitle()));
        run("key K");
        assertNull(game.minecraft.screen);
    }

    @Test
    void takenContractIsActiveAndCanBeCancelled() {
        closeScreens();
        run("key K", "tick");
        Contract offer = ClientContractData.getAvailableOffers().get(0);
        // The click takes the first offer, and the server answers with a chat message and a sync
        // that marks it active.
        String screen = run("click 480 180", "tick", "screen");
        assertEquals("Контракт принят: " + offer.getTitle(), lastMessage("Steve"));
        assertEquals(offer.getId(), ClientContractData.getActiveContract().getId());
        assertTrue(screen.contains("Награда: +" + offer.getRewardMoney() + "$"), screen);
        // Cancelling clears the active contract and starts the cancel cooldown on the server.
        clickOn("Отменить");
        assertEquals("Контракт отменён.", lastMessage("Steve"));
        assertNull(ClientContractData.getActiveContract());
    }

    @Test
    void rerollGivesNewOffersOnceInFiveMinutes() {
        closeScreens();
        run("key K", "tick");
        List<String> before = ClientContractData.getAvailableOffers().stream().map(Contract::getId).toList();
        clickOn("⟳ Обновить");
        // A reroll replaces all three offers with freshly generated ids, so none of the old ids
        // remain.
        assertTrue(ClientContractData.getAvailableOffers().stream().noneMatch(c -> before.contains(c.getId())));
        // Right after the reroll, the button shows the full cooldown of 300 seconds as 05:00 and
        // is inactive.
        assertTrue(run("screen").contains("⟳ 05:00 (Обновление контрактов доступно раз в 5 минут) [inactive]"));
    }
}
