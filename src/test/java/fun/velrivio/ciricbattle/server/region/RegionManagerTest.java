/*
 * Drives RegionManager through its region subcommands on a fresh server for each test. It then
 * checks lookup by position, reloading of saved regions by a new server, and removal of teleport
 * spawns. Commands run through a local dispatcher as the server's own command source, and results
 * are read back from RegionManager.get on the overworld.
 */
package fun.velrivio.ciricbattle.server.region;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.brigadier.CommandDispatcher;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.network.PacketHandler;

import java.nio.file.Files;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RegionManagerTest {
    private MinecraftServer server;
    /**
     * JUnit makes a new test instance for each test, so setUp registers the command tree once on
     * each new dispatcher.
     */
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    @BeforeAll
    static void registerPayloads() {
        PacketHandler.register(new RegisterPayloadHandlersEvent());
    }

    @BeforeEach
    void setUp() {
        server = new MinecraftServer();
        PacketDistributor.server = server;
        dispatcher.register(Commands.literal("battlecraft").then(RegionManager.command()));
    }

    private void run(String command) throws Exception {
        dispatcher.execute("battlecraft region " + command, server.createCommandSourceStack());
    }

    @Test
    void lookupByPositionFindsTheFirstContainingRegion() throws Exception {
        run("create a capture 0 60 0 9 70 9");
        run("create b base 5 60 5 20 70 20");
        RegionManager rm = RegionManager.get(server.overworld());

        // The point lies in both a and b; a was created first and is the one returned.
        assertEquals("a", rm.getRegionAt(9.9, 65, 9.9).orElseThrow().getName()); // the edges: RegionTest

        // Re-creating a elsewhere takes it out of the overlap, so (7, 65, 7) now finds only b,
        // while a keeps first place in the region list.
        run("create a capture 100 60 100 110 70 110");
        assertEquals("b", rm.getRegionAt(7, 65, 7).orElseThrow().getName());
        assertEquals("a", rm.getRegions().get(0).getName());
    }

    /** The region job shows the file written; RegionTest every part of a region in it. */
    @Test
    void regionsSurviveASaveAndReload() throws Exception {
        run("create blue_base base 0 60 0 9 70 9");
        server.saveEverything(false, false, false);

        MinecraftServer reloaded = new MinecraftServer();
        // The new server can have the region only through the data saved above.
        Region base = RegionManager.get(reloaded.overworld()).getRegion("blue_base");
        // The saved file is deleted once it has been read, so it does not outlast this test.
        Files.delete(server.overworld().getDataStorage().getDataFolder().resolve("ciricbattle_regions.dat"));

        assertEquals(RegionManager.get(server.overworld()).getRegion("blue_base"), base); // name, bounds, type
    }

    @Test
    void onlyAnExistingTeleportSpawnIsRemoved() throws Exception {
        run("create mid capture 0 60 0 9 70 9");
        run("teleportspawn add mid north");
        Region mid = RegionManager.get(server.overworld()).getRegion("mid");
        // execute returns the command's result: 0 for a spawn name that mid does not have, and mid
        // keeps its one spawn.
        assertEquals(0, dispatcher.execute("battlecraft region teleportspawn remove mid nothere", server.createCommandSourceStack()));
        assertEquals(1, mid.getTeleportSpawns().size());
        assertEquals(1, dispatcher.execute("battlecraft region teleportspawn remove mid north", server.createCommandSourceStack()));
        // mid was fetched before the removal and still sees it, so the removal changes that same
        // Region object.
        assertEquals(0, mid.getTeleportSpawns().size());
    }
}
