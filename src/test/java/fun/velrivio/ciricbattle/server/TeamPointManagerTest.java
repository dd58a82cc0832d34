package fun.velrivio.ciricbattle.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;

import fun.velrivio.ciricbattle.common.data.PlayerDonateData;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketMatchEnd;
import fun.velrivio.ciricbattle.server.region.RegionManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TeamPointManagerTest {
    @BeforeAll
    static void registerPayloads() {
        PacketHandler.register(new RegisterPayloadHandlersEvent());
    }

    private static int cirics(ServerPlayer p) {
        return PlayerDonateData.get().getOrCreatePlayerInfo(p.getUUID(), p.getGameProfile().getName()).getCirics();
    }

    @Test
    void ownedPointsScoreEachSecondUntilTheTargetEndsTheMatch() throws Exception {
        MinecraftServer server = new MinecraftServer();
        PacketDistributor.server = server;
        List<PacketMatchEnd> ends = new ArrayList<>();
        PacketDistributor.clientSink = (p, payload) -> {
            if (payload instanceof PacketMatchEnd end && p.getGameProfile().getName().equals("Blue1")) ends.add(end);
        };
        ServerPlayer blue = server.getPlayerList().join("Blue1");
        ServerPlayer red = server.getPlayerList().join("Red1");
        server.getScoreboard().addPlayerToTeam("Blue1", server.getScoreboard().addPlayerTeam("blue"));
        server.getScoreboard().addPlayerToTeam("Red1", server.getScoreboard().addPlayerTeam("red"));

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        dispatcher.register(Commands.literal("battlecraft").then(RegionManager.command()).then(TeamPointManager.command()));
        CommandSourceStack console = server.createCommandSourceStack();
        dispatcher.execute("battlecraft region create point capture 0 60 0 9 70 9", console);
        dispatcher.execute("battlecraft region owner point blue", console);
        dispatcher.execute("battlecraft game start 3", console);
        assertNull(RegionManager.get(server.overworld()).getRegion("point").getOwnerTeam());
        dispatcher.execute("battlecraft region owner point blue", console);

        TeamPointManager tpm = TeamPointManager.get(server.overworld());
        tpm.stats(blue).addKillsInfantry(2);
        tpm.stats(red).addKillsInfantry(1);
        int blueCirics = cirics(blue);
        int redCirics = cirics(red);

        tpm.tick(server);
        tpm.tick(server);
        assertTrue(tpm.isGameActive());
        assertTrue(ends.isEmpty());
        tpm.tick(server);

        assertFalse(tpm.isGameActive());
        assertEquals(1, ends.size());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        ends.get(0).encode(buf);
        assertEquals("blue", buf.readUtf());
        assertEquals(60, buf.readInt());
        assertEquals(blueCirics + 50, cirics(blue));
        assertEquals(redCirics + 30, cirics(red));
    }
}
