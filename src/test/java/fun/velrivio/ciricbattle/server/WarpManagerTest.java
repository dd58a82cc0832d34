package fun.velrivio.ciricbattle.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fun.velrivio.ciricbattle.common.data.PlayerDonateData;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.server.capture.CaptureManager;
import fun.velrivio.ciricbattle.server.region.RegionManager;

import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WarpManagerTest {
    private MinecraftServer server;
    private ServerPlayer walker;

    private void run(String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
    }

    private ServerPlayer join(String name, String team) {
        ServerPlayer p = server.getPlayerList().join(name);
        if (team != null) server.getScoreboard().addPlayerToTeam(name, server.getScoreboard().getPlayerTeam(team));
        return p;
    }

    private void region(String name, String type, int x, String owner, boolean warp) {
        run("battlecraft region create " + name + " " + type + " " + x + " 60 0 " + (x + 20) + " 80 20");
        run("battlecraft region owner " + name + " " + owner);
        if (warp) run("battlecraft region warp " + name + " " + (x + 5) + " 64 5");
    }

    private String warp(ServerPlayer p, String region) {
        WarpManager.get().startTeleport(p, region, false);
        return p.messages.getLast();
    }

    @BeforeEach
    void setUp() {
        PacketHandler.register(new RegisterPayloadHandlersEvent());
        PacketDistributor.clientSink = (p, payload) -> {};
        server = new MinecraftServer();
        server.getCommands().getDispatcher().register(Commands.literal("battlecraft").then(RegionManager.command()));
        server.getScoreboard().addPlayerTeam("blue");
        server.getScoreboard().addPlayerTeam("red");
        TeamPointManager.get(server.overworld()).startGame(server, 1000);
        region("blue_base", "base", 0, "blue", true);
        region("blue_point", "capture", 100, "blue", true);
        region("blue_mine", "mine", 200, "blue", false);
        region("red_base", "base", 300, "red", true);
        walker = join("Walker", "blue");
        walker.teleportTo(10, 64, 10);
    }

    @AfterEach
    void tearDown() {
        CaptureManager.clear();
    }

    @Test
    void refusesEachFailedCheckWithoutQueueing() {
        assertEquals("Регион не найден!", warp(walker, "nowhere"));
        assertEquals("Вы не состоите в команде!", warp(join("Loner", null), "blue_base"));
        assertEquals("Это не территория вашей команды.", warp(walker, "red_base"));
        assertEquals("У территории 'blue_mine' нет точки варпа!", warp(walker, "blue_mine"));

        walker.teleportTo(500, 64, 500);
        assertEquals("Вы должны находиться внутри своей территории!", warp(walker, "blue_point"));

        walker.teleportTo(10, 64, 10);
        join("Raider", "red").teleportTo(110, 64, 10);
        CaptureManager.tick(server);
        assertEquals("Территория находится под атакой! Телепортация недоступна.", warp(walker, "blue_point"));

        for (int i = 0; i < 200; i++) WarpManager.get().tick(server);
        assertEquals(new Vec3(10, 64, 10), walker.position());
    }

    @Test
    void warpArrivesAfterTheDelayLessWarpSpeed() {
        ServerPlayer swift = join("Swift", "blue");
        swift.teleportTo(10, 64, 10);
        PlayerDonateData.get().getOrCreatePlayerInfo(swift.getUUID(), "Swift").setUpgradeLevel("warp_speed", 2);

        assertEquals("Телепортация на blue_point через 5 сек.", warp(walker, "blue_point"));
        assertEquals("Телепортация на blue_point через 3 сек.", warp(swift, "blue_point"));
        for (int i = 1; i < 60; i++) WarpManager.get().tick(server);
        assertEquals(new Vec3(10, 64, 10), swift.position());
        WarpManager.get().tick(server);
        assertEquals(new Vec3(105.5, 64, 5.5), swift.position());

        for (int i = 60; i < 99; i++) WarpManager.get().tick(server);
        assertEquals(new Vec3(10, 64, 10), walker.position());
        WarpManager.get().tick(server);
        assertEquals(new Vec3(105.5, 64, 5.5), walker.position());
        assertEquals("Вы телепортированы на blue_point", walker.messages.getLast());
    }
}
