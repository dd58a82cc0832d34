package fun.velrivio.ciricbattle.network;

import com.tacz.guns.GunMod;
import fun.velrivio.ciricbattle.common.capability.PointsProvider;
import fun.velrivio.ciricbattle.server.ServerEventHandler;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.junit.jupiter.api.BeforeAll;

/** A stand-in server (fresh game folder, default configs) with teams blue and red, their bases and a started game. */
abstract class PacketTest {
    static MinecraftServer server;
    static final List<CustomPacketPayload> sent = new ArrayList<>();

    record Ctx(Player player) implements IPayloadContext {
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    @BeforeAll
    static void startServer() throws Exception {
        System.setProperty("ciricbattle.gameDir", Files.createTempDirectory("ciricbattle").toString());
        GunMod.bootstrap();
        PacketHandler.register(new RegisterPayloadHandlersEvent());
        PacketDistributor.clientSink = (p, payload) -> sent.add(payload);
        server = new MinecraftServer();
        PacketDistributor.server = server;
        ServerEventHandler.onRegisterCommands(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        server.getScoreboard().addPlayerTeam("blue");
        server.getScoreboard().addPlayerTeam("red");
        run("battlecraft region create blue_base base 0 60 0 20 80 20", "battlecraft region warp blue_base 10 64 10",
                "battlecraft region owner blue_base blue", "battlecraft region create red_base base 100 60 0 120 80 20",
                "battlecraft region warp red_base 110 64 10", "battlecraft region owner red_base red", "battlecraft game start 1000");
    }

    static void run(String... commands) {
        for (String c : commands) server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), c);
    }

    /** A player of the team (none for null) standing on blue's base, with that many points. */
    static ServerPlayer join(String name, String team, int points) {
        ServerPlayer p = server.getPlayerList().join(name);
        if (team != null) server.getScoreboard().addPlayerToTeam(name, server.getScoreboard().getPlayerTeam(team));
        p.teleportTo(10, 64, 10);
        PointsProvider.get(p).setPoints(points);
        return p;
    }

    static int points(ServerPlayer p) {
        return PointsProvider.get(p).getPoints();
    }

    /** Handles the payload as sent by p; returns what p was told meanwhile ("" for nothing). */
    static <T> String handle(ServerPlayer p, T payload, BiConsumer<T, IPayloadContext> handler) {
        int before = p.messages.size();
        sent.clear();
        handler.accept(payload, new Ctx(p));
        return p.messages.size() == before ? "" : p.messages.getLast();
    }
}
