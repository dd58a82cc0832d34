/*
 * Shared fixture for the packet handler tests: a static server built once per test class, with
 * blue and red teams, their base regions, warp points and owners, and a running game. Subclasses
 * create players with join, send payloads with handle, and compare the reply text it returns.
 * Payloads sent to clients collect in sent, which handle clears first. Ctx runs queued work at
 * once, so a handler's effects are visible as soon as handle returns.
 */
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

/** A stand-in server (new game folder, default configs), teams blue and red with bases 0..20 and 100..120, game on. */
abstract class PacketTest {
    static MinecraftServer server;
    /**
     * Filled by the client sink set in startServer; it is static, so every subclass shares this
     * one list.
     */
    static final List<CustomPacketPayload> sent = new ArrayList<>();

    record Ctx(Player player) implements IPayloadContext {
        /**
         * Running the task inline, not on a later server tick, lets tests assert right after the
         * handler returns.
         */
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
        PacketDistributor.server = server = new MinecraftServer();
        ServerEventHandler.onRegisterCommands(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        for (String team : new String[] {"blue", "red"}) {
            server.getScoreboard().addPlayerTeam(team);
            // With x set to 0 or 100, each base spans x..x+20 by 60..80 by 0..20, and its warp
            // sits at x+10 64 10.
            int x = team.equals("blue") ? 0 : 100;
            run("battlecraft region create " + team + "_base base " + x + " 60 0 " + (x + 20) + " 80 20",
                    "battlecraft region warp " + team + "_base " + (x + 10) + " 64 10", "battlecraft region owner " + team + "_base " + team);
        }
        run("battlecraft game start 1000");
    }

    static void run(String... commands) {
        for (String c : commands) server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), c);
    }

    /** A player of the team (none for null) on blue's base (10 64 10) with those points. */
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
        // Counting messages before the call lets handle tell a silent handler from one that
        // repeats an earlier text; when a handler sends several new messages, only the last one is
        // returned.
        int before = p.messages.size();
        sent.clear();
        handler.accept(payload, new Ctx(p));
        return p.messages.size() == before ? "" : p.messages.getLast();
    }
}
