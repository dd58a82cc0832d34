/*
 * Checks that an offered contract, once taken, is completed through play and pays its reward. The
 * match runs to 10000 points with Alex put in red. The test opens the offers with K, takes the
 * first kill, capture or defence offer by clicking its row, and plays out that type. It then
 * expects Steve's completion message with the contract's title and money, and no active contract.
 */
package fun.velrivio.ciricbattle.jobs;

import static fun.velrivio.ciricbattle.common.contract.ContractType.*;
import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.client.ClientContractData;
import fun.velrivio.ciricbattle.common.contract.Contract;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Own game: taking a contract starts a 5-minute take cooldown. */
class ContractProgressJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        setUpMatch(10000);
        run("click 300 160", "join Alex", "/team join red Alex", "tick");
    }

    /** The offers are random; three of the five types always include a kill, capture or defence contract. */
    @Test
    void killsCaptureOrDefenceCompleteTheTakenContractAndPayItsReward() {
        run("key K", "tick");
        List<Contract> offers = ClientContractData.getAvailableOffers();
        int i = 0;
        while (!List.of(KILL_PLAYERS, CAPTURE_POINT, DEFEND_POINT).contains(offers.get(i).getType())) i++;
        Contract c = offers.get(i);
        run("click 480 " + (180 + 50 * i), "tick", "key K");
        assertEquals(c.getId(), ClientContractData.getActiveContract().getId());
        switch (c.getType()) {
            case KILL_PLAYERS -> run("kill Alex", "tick", "kill Alex", "tick", "kill Alex", "tick", "kill Alex", "tick", "kill Alex", "tick");
            // Steve stands inside mid (x and z 50 to 60) for 1820 ticks.
            case CAPTURE_POINT -> run("tp 55 64 55", "tick 1820");
            default -> {
                run("/battlecraft region owner mid blue");
                player("Alex").teleportTo(55, 64, 55);
                run("tick 25", "tp 55 64 55");
                player("Alex").teleportTo(110, 64, 10);
                run("tick 25");
            }
        }
        assertTrue(player("Steve").messages.contains("Контракт «" + c.getTitle() + "» выполнен! +" + c.getRewardMoney() + "$"),
                c.getType() + " " + player("Steve").messages);
        assertNull(ClientContractData.getActiveContract());
    }
}
