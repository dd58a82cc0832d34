/*
 * Drives a running game through team choice: a forced team screen at game start, the base reset on
 * joining, squad joining from the pause menu and the refusals of a team switch. Alex is joined
 * once for the class. joinBlue puts Steve on blue at most once per class, since a later switch
 * would hit the switch cooldown. Each test that needs blue calls it first, and the shared joined
 * flag turns the repeat calls into no-ops.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.client.ClientSquadData;
import fun.velrivio.ciricbattle.server.TeamPointManager;
import fun.velrivio.ciricbattle.server.squad.SquadData;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TeamJobsTest extends JobTest {
    /**
     * Set by the first joinBlue call and read by the team-screen test to put Steve back on blue.
     */
    private static boolean joined;

    @BeforeAll
    static void match() {
        run("join Alex");
        setUpMatch(1000);
    }

    /** Once per game (the switch cooldown): Steve, with an item, picks blue on the screen a game start forces. */
    private static void joinBlue() {
        if (joined) return;
        joined = true;
        closeScreens();
        // The sword lets the join test check that joining a team clears the inventory.
        steve.getInventory().add(new ItemStack(Items.IRON_SWORD));
        run("/battlecraft game start 1000", "tick", "click 300 160", "tick");
    }

    @Test
    void aTeamlessPlayerMustPickATeamAndAnOperatorMaySkip() {
        closeScreens();
        game.server.getScoreboard().removePlayerFromTeam("Steve");
        run("/battlecraft game start 1000", "tick");
        String screen = run("screen");
        assertTrue(screen.contains("-- screen TeamSelectionScreen") && screen.contains("Пропустить"), screen);
        run("click 320 242");
        assertNull(game.minecraft.screen);
        // With joinBlue already spent, the command restores Steve's blue team so later tests still
        // find him there.
        if (joined) run("/team join blue Steve");
    }

    /** The money's reset: EconomyJobsTest. */
    @Test
    void joiningATeamStartsAfreshAtItsBase() {
        joinBlue();
        ServerPlayer s = player("Steve");
        assertEquals("blue", s.getTeam().getName());
        assertTrue(s.getInventory().isEmpty());
        assertEquals(10.5, s.getX());
        assertEquals(10.5, s.getZ());
        assertTrue(run("screen").contains("Синие Вы"));
    }

    @Test
    void aSquadOfOfflinePlayersIsJoinedFromThePauseMenu() {
        joinBlue();
        closeScreens();
        // Squad 1 of blue gets seven random UUIDs that belong to no online player before Steve
        // picks it.
        for (int i = 0; i < 7; i++) SquadData.get(game.server.overworld()).ensureTeam("blue").get(1).add(UUID.randomUUID()); // offline
        run("key ESCAPE", "click 436 180", "click 250 80", "tick");
        assertEquals(1, ClientSquadData.getYourSquadIndex());
        assertTrue(ClientSquadData.getSquadMembers().get(1).contains("Steve"));
        assertTrue(ClientSquadData.getSquadMembers().get(0).isEmpty()); // left the squad the team gave him
        assertTrue(run("screen").contains("Bravo"));
    }

    @Test
    void aTeamWithHigherKdAndASecondSwitchTooSoonAreRefused() {
        joinBlue();
        run("/team join red Alex");
        // Three infantry kills give red, Alex's team, a higher average K/D than blue, so the
        // switch is refused on that ground.
        TeamPointManager.get(game.server.overworld()).stats(player("Alex")).addKillsInfantry(3);
        assertEquals("Нельзя перейти в команду с более высоким средним K/D!", switchTeam("Красные"));
        run("/team join blue Alex");
        assertTrue(switchTeam("Красные").startsWith("Вы сможете сменить команду через"), lastMessage("Steve"));
        assertEquals("blue", player("Steve").getTeam().getName());
    }
}
