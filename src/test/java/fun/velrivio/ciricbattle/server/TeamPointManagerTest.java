/*
 * Runs a short game on a bare server with its own command dispatcher: a capture point owned before
 * the start loses its owner, is given back to blue, and then three ticks against a target of 3 end
 * the game.
 */
package fun.velrivio.ciricbattle.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;

import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.server.region.RegionManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.junit.jupiter.api.Test;

class TeamPointManagerTest {
    /** The match jobs show the score, the end screen and the podium's cirics. */
    @Test
    void aStartFreesThePointsWhichThenScoreEachSecondUpToTheTarget() throws Exception {
        PacketHandler.register(new RegisterPayloadHandlersEvent());
        MinecraftServer server = new MinecraftServer();
        PacketDistributor.server = server;
        server.getScoreboard().addPlayerTeam("blue");

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Only the region and game subcommands are registered under battlecraft, which is enough
        // for the commands below.
        dispatcher.register(Commands.literal("battlecraft").then(RegionManager.command()).then(TeamPointManager.command()));
        CommandSourceStack console = server.createCommandSourceStack();
        dispatcher.execute("battlecraft region create point capture 0 60 0 9 70 9", console);
        dispatcher.execute("battlecraft region owner point blue", console);
        dispatcher.execute("battlecraft game start 3", console);
        // The start cleared the owner set just before it, so the point is given back to blue after
        // the start so that it can score.
        assertNull(RegionManager.get(server.overworld()).getRegion("point").getOwnerTeam());
        dispatcher.execute("battlecraft region owner point blue", console);

        TeamPointManager tpm = TeamPointManager.get(server.overworld());
        // With blue holding the only point, two ticks leave the score below 3 and the third tick
        // reaches it, which ends the game.
        tpm.tick(server);
        tpm.tick(server);
        assertTrue(tpm.isGameActive());
        tpm.tick(server);
        assertFalse(tpm.isGameActive());
    }
}
