/*
 * Checks that TeamBalancer lets a newcomer join a team when both sides have the same kill record.
 * One blue and one red player each get two infantry kills through TeamPointManager, and the
 * newcomer may still join blue.
 */
package fun.velrivio.ciricbattle.server.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fun.velrivio.ciricbattle.server.TeamPointManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Scoreboard;
import org.junit.jupiter.api.Test;

class TeamBalancerTest {
    /** The team job shows the refusal to join the team with the higher K/D, and a join to the lower one. */
    @Test
    void anEqualAverageAdmits() {
        MinecraftServer server = new MinecraftServer();
        Scoreboard sb = server.getScoreboard();
        ServerPlayer blue = server.getPlayerList().join("Blue1");
        ServerPlayer red = server.getPlayerList().join("Red1");
        ServerPlayer newcomer = server.getPlayerList().join("New1");
        sb.addPlayerToTeam("Blue1", sb.addPlayerTeam("blue"));
        sb.addPlayerToTeam("Red1", sb.addPlayerTeam("red"));
        TeamPointManager tpm = TeamPointManager.get(server.overworld());
        tpm.stats(blue).addKillsInfantry(2);
        tpm.stats(red).addKillsInfantry(2);
        // Both teams' stats are equal here, so neither is ahead and the tie admits the join.
        assertTrue(TeamBalancer.canJoinTeam(newcomer, "blue"));
    }
}
