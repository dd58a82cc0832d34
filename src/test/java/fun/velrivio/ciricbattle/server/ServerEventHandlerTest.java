/*
 * Checks which sync payloads a login sends, and in what order, by recording the class name of each
 * client-bound payload under the player's name. Every login gets the common list, then cooldowns,
 * captures and capture radar. A running game adds vehicle cooldowns and squads for a team member,
 * or a forced team selection for a player without a team.
 */
package fun.velrivio.ciricbattle.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fun.velrivio.ciricbattle.network.PacketHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerEventHandlerTest {
    private static final List<String> COMMON = List.of("PacketSyncRegions", "PacketSyncTeamPoints", "PacketSyncTier",
            "PacketSyncShopData", "PacketSyncModuleData", "PacketSyncFreeLimits", "PacketSyncPoints", "PacketSyncUpgrades");

    private final Map<String, List<String>> received = new HashMap<>();
    private MinecraftServer server;

    @BeforeAll
    static void registerHandler() {
        PacketHandler.register(new RegisterPayloadHandlersEvent());
        // Registering the handler class on the event bus is what makes a join trigger the login
        // handling under test.
        NeoForge.EVENT_BUS.register(ServerEventHandler.class);
    }

    @BeforeEach
    void setUp() {
        // JUnit creates a new instance for each test method, so each test gets a fresh map and a
        // fresh server.
        PacketDistributor.clientSink = (p, payload) -> received.computeIfAbsent(p.getGameProfile().getName(), k -> new ArrayList<>())
                .add(payload.getClass().getSimpleName());
        server = new MinecraftServer();
    }

    /**
     * Builds COMMON, then middle, then the three syncs every login gets, then tail; a member's
     * list is COMMON, vehicle cooldowns, those three, then squads.
     */
    private List<String> expected(List<String> middle, List<String> tail) {
        List<String> all = new ArrayList<>(COMMON);
        all.addAll(middle);
        all.addAll(List.of("PacketSyncCooldowns", "PacketSyncCaptures", "PacketSyncCaptureRadar"));
        all.addAll(tail);
        return all;
    }

    @Test
    void loginSendsTheClientStateInOrder() {
        server.getPlayerList().join("Idle");
        assertEquals(expected(List.of(), List.of()), received.get("Idle"));
    }

    @Test
    void loginDuringAGameAddsTeamOrTeamSelection() {
        TeamPointManager.get(server.overworld()).startGame(server, 100);
        server.getScoreboard().addPlayerToTeam("Member", server.getScoreboard().addPlayerTeam("blue"));
        server.getPlayerList().join("Member");
        server.getPlayerList().join("Rookie");

        assertEquals(expected(List.of("PacketSyncVehicleCooldowns"), List.of("PacketSyncSquads")), received.get("Member"));
        assertEquals(expected(List.of(), List.of("PacketForceTeamSelection")), received.get("Rookie"));
    }
}
