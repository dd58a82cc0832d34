/*
 * Drives one player's contracts through ContractManager and reads back what the client receives:
 * syncs are delivered on the client side, and the proxy copies the offers, active contract,
 * progress and cooldowns into fields. The tests cover the offered types, accept and cancel under
 * five-minute cooldowns, one reroll per cooldown, and a reward paid only on reaching the required
 * count.
 */
package fun.velrivio.ciricbattle.server.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import fun.velrivio.ciricbattle.BattleCraft;
import fun.velrivio.ciricbattle.common.IProxy;
import fun.velrivio.ciricbattle.common.capability.PointsProvider;
import fun.velrivio.ciricbattle.common.contract.Contract;
import fun.velrivio.ciricbattle.common.contract.ContractType;
import fun.velrivio.ciricbattle.network.PacketHandler;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The contract jobs show the screen's three offers, a take, a cancel, a reroll and a completion's message. */
class ContractManagerTest {
    // What the client last received
    private List<Contract> offers;
    private Contract active;
    private int progress, cancelCd, takeCd;

    private ServerPlayer player;
    private ContractManager manager;

    @BeforeEach
    void setUp() {
        PacketHandler.register(new RegisterPayloadHandlersEvent());
        // JUnit makes a new instance for each test, so setting the static proxy in every setUp
        // points syncs at this instance's fields.
        BattleCraft.PROXY = new IProxy() {
            @Override
            public void handleBuyItem(Player p, String itemId, int price) {
            }

            @Override
            public void handleSyncContracts(List<Contract> o, Contract a, int prog, int cancel, int take, int reroll, boolean open) {
                offers = o;
                active = a;
                progress = prog;
                cancelCd = cancel;
                takeCd = take;
            }
        };
        // Handing each payload straight to handleOnClient is how syncs reach the proxy.
        PacketDistributor.clientSink = (p, payload) -> PacketDistributor.handleOnClient(payload, p);
        MinecraftServer server = new MinecraftServer();
        player = server.getPlayerList().join("Contractor");
        manager = ContractManager.get(player.serverLevel());
        manager.syncToPlayer(player, true);
    }

    private String lastMessage() {
        return player.messages.getLast();
    }

    @Test
    void acceptAndCancelFollowTheirCooldowns() {
        // without SuperbWarfare nothing credits a destroyed vehicle, so no vehicle contract is offered
        assertEquals(Set.of(ContractType.KILL_PLAYERS, ContractType.CAPTURE_POINT, ContractType.DEFEND_POINT),
                offers.stream().map(Contract::getType).collect(Collectors.toSet()));
        Contract taken = offers.get(0);

        // Accepting replaces the taken offer, so three offers remain and none has its id, and it
        // starts a 300 s take cooldown.
        manager.acceptContract(player, taken.getId());
        assertEquals(3, offers.size());
        assertFalse(offers.stream().anyMatch(c -> c.getId().equals(taken.getId())));
        assertEquals(300, takeCd);

        // A second accept is refused while a contract is active, and the active contract stays the
        // first one.
        manager.acceptContract(player, offers.get(0).getId());
        assertEquals("У вас уже есть активный контракт! Выполните или отмените его.", lastMessage());
        assertEquals(taken.getId(), active.getId());

        manager.cancelContract(player);
        assertEquals(300, cancelCd);

        // The take cooldown from the first accept is still running, shown as 05:00, and the cancel
        // left no active contract.
        manager.acceptContract(player, offers.get(0).getId());
        assertEquals("Следующий контракт доступен через 05:00", lastMessage());
        assertNull(active);

        // Even with no active contract, the reply is the cancel cooldown refusal.
        manager.cancelContract(player);
        assertEquals("Отмена контракта доступна раз в 5 минут", lastMessage());
    }

    @Test
    void rerollReplacesOffersOncePerCooldown() {
        manager.rerollOffers(player);
        List<Contract> rerolled = offers;
        manager.rerollOffers(player);
        assertEquals("Обновление контрактов доступно раз в 5 минут", lastMessage());
        manager.syncToPlayer(player, false);
        // The same ids in the same order show that the refused reroll left the offers as they
        // were.
        assertEquals(rerolled.stream().map(Contract::getId).toList(), offers.stream().map(Contract::getId).toList());
    }

    @Test
    void completionPaysTheRewardOnce() {
        Contract contract = offers.get(0);
        manager.acceptContract(player, contract.getId());
        // Picks a type the contract does not have, whichever of the three offered types came
        // first.
        ContractType other = contract.getType() == ContractType.KILL_PLAYERS ? ContractType.CAPTURE_POINT : ContractType.KILL_PLAYERS;
        int money = PointsProvider.get(player).getPoints();

        // Progress of another type leaves the contract at 0.
        manager.addProgress(player, other, null);
        assertEquals(0, progress);
        // requiredCount − 1 matching steps stop one short, so no money is paid and the contract
        // stays active.
        for (int i = 1; i < contract.getRequiredCount(); i++) {
            manager.addProgress(player, contract.getType(), contract.getTargetId());
        }
        assertEquals(money, PointsProvider.get(player).getPoints());
        assertNotNull(active);

        manager.addProgress(player, contract.getType(), contract.getTargetId());
        assertEquals(money + contract.getRewardMoney(), PointsProvider.get(player).getPoints());
        assertNull(active);

        // A step after completion pays nothing more, since no contract is active.
        manager.addProgress(player, contract.getType(), contract.getTargetId());
        assertEquals(money + contract.getRewardMoney(), PointsProvider.get(player).getPoints());
    }
}
