/*
 * Checks capture timing when teams contest a point: progress freezes while both sides are inside
 * and resumes where it stopped, leaving resets progress, and a defend contract pays out when a
 * contested attack ends. Each test gets a new server, blue and red players parked outside, a
 * running game with a far target and a 0..9 capture region.
 */
package fun.velrivio.ciricbattle.server.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;

import fun.velrivio.ciricbattle.BattleCraft;
import fun.velrivio.ciricbattle.common.IProxy;
import fun.velrivio.ciricbattle.common.contract.Contract;
import fun.velrivio.ciricbattle.common.contract.ContractType;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.server.TeamPointManager;
import fun.velrivio.ciricbattle.server.contract.ContractManager;
import fun.velrivio.ciricbattle.server.region.RegionManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The region job shows a lone team's capture; here the contest and the interrupt. */
class CaptureManagerTest {
    private static final int DURATION = 90; // default captureDurationSeconds

    private MinecraftServer server;
    private ServerPlayer blue;
    private ServerPlayer red;
    private Region point;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    @BeforeAll
    static void registerPayloads() {
        PacketHandler.register(new RegisterPayloadHandlersEvent());
    }

    @BeforeEach
    void setUp() throws Exception {
        server = new MinecraftServer();
        PacketDistributor.server = server;
        // Payloads are dropped here; the contract test replaces the sink to deliver them on the
        // client side.
        PacketDistributor.clientSink = (p, payload) -> {};
        blue = join("Blue1", "blue");
        red = join("Red1", "red");
        dispatcher.register(Commands.literal("battlecraft").then(RegionManager.command()));
        // The game starts before the region exists, so the start cannot clear an owner that a test
        // sets later.
        TeamPointManager.get(server.overworld()).startGame(server, 100_000);
        run("create point capture 0 60 0 9 70 9");
        point = RegionManager.get(server.overworld()).getRegion("point");
    }

    private ServerPlayer join(String name, String team) {
        ServerPlayer p = server.getPlayerList().join(name);
        server.getScoreboard().addPlayerToTeam(name, server.getScoreboard().addPlayerTeam(team));
        // Each player starts at 100 65 100, outside the point, until a test calls enter.
        leave(p);
        return p;
    }

    private void run(String command) throws Exception {
        dispatcher.execute("battlecraft region " + command, server.createCommandSourceStack());
    }

    private void enter(ServerPlayer p) {
        p.teleportTo(server.overworld(), 5, 65, 5, 0, 0);
    }

    private void leave(ServerPlayer p) {
        p.teleportTo(server.overworld(), 100, 65, 100, 0, 0);
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) CaptureManager.tick(server);
    }

    @Test
    void defendersFreezeProgressAndTheOwnerChangesAfterwards() throws Exception {
        run("owner point red");
        enter(blue);
        ticks(30);
        // After thirty ticks alone inside red's point, blue's attack is under way.
        assertTrue(CaptureManager.isUnderAttack("point"));
        enter(red);
        // During 200 contested ticks the point is not reported as under attack and stays red's.
        ticks(200);
        assertFalse(CaptureManager.isUnderAttack("point"));
        assertEquals("red", point.getOwnerTeam());

        leave(red);
        // Blue's earlier 30 seconds were kept: 30 + 59 = 89 is one short of DURATION, so red still
        // owns the point, and the next tick completes 90.
        ticks(DURATION - 31);
        assertEquals("red", point.getOwnerTeam());
        ticks(1);
        assertEquals("blue", point.getOwnerTeam());
    }

    @Test
    void leavingInterruptsAndProgressStartsOver() {
        enter(blue);
        ticks(60);
        leave(blue);
        // A single tick outside is enough to drop the 60 seconds already gained.
        ticks(1);
        enter(blue);
        // Progress counts again from the re-entry: 89 ticks leave the point unowned, and the 90th
        // gives it to blue.
        ticks(DURATION - 1);
        assertNull(point.getOwnerTeam());
        ticks(1);
        assertEquals("blue", point.getOwnerTeam());
    }

    @Test
    void defendersInsideAreCreditedWhenAnAttackContestedFromItsStartEnds() throws Exception {
        List<Contract> offers = new ArrayList<>();
        // This proxy collects the offers that a contract sync delivers, so a defend contract can
        // be picked from them.
        BattleCraft.PROXY = new IProxy() {
            @Override
            public void handleBuyItem(Player p, String itemId, int price) {
            }

            @Override
            public void handleSyncContracts(List<Contract> o, Contract a, int prog, int cancel, int take, int reroll, boolean open) {
                offers.addAll(o);
            }
        };
        // Routing payloads through handleOnClient is what carries the contract sync to the proxy.
        PacketDistributor.clientSink = (p, payload) -> PacketDistributor.handleOnClient(payload, p);
        ContractManager contracts = ContractManager.get(server.overworld());
        contracts.syncToPlayer(red, false);
        contracts.acceptContract(red, offers.stream().filter(c -> c.getType() == ContractType.DEFEND_POINT).findFirst().orElseThrow().getId());
        run("owner point red");
        enter(red);
        // Both players are inside before the first tick, so the attack is contested from its
        // start.
        enter(blue);
        ticks(5);
        leave(blue);
        ticks(1);
        assertTrue(red.messages.contains("Контракт «Оборона» выполнен! +150$"), red.messages.toString());
    }
}
