/*
 * Checks squad capacity and auto-assignment in SquadData for team blue. Seven players fill squad
 * 0, and a repeat join by a member still succeeds. An eighth player is placed in squad 1, and once
 * the members go offline a late player gets into squad 0 again.
 */
package fun.velrivio.ciricbattle.server.squad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class SquadDataTest {
    @Test
    void aSquadHoldsSevenOnlineAndAutoAssignUsesTheNextOneWithRoom() {
        MinecraftServer server = new MinecraftServer();
        SquadData data = SquadData.get(server.overworld());
        List<ServerPlayer> players = new ArrayList<>();
        for (int i = 0; i < 8; i++) players.add(server.getPlayerList().join("P" + i));

        for (int i = 0; i < 7; i++) assertTrue(data.joinSquad("blue", 0, players.get(i))); // the eighth: PacketRequestJoinSquadTest
        // A repeat join by a current member returns true and, as the size check below shows, adds
        // no eighth entry.
        assertTrue(data.joinSquad("blue", 0, players.get(0)));

        data.autoAssignSquad("blue", players.get(7));
        // A player who is already in a squad stays in it, which is why squad 1 holds only the
        // eighth player.
        data.autoAssignSquad("blue", players.get(0));
        List<Set<UUID>> squads = data.ensureTeam("blue");
        assertEquals(16, squads.size());
        assertEquals(7, squads.get(0).size());
        assertEquals(Set.of(players.get(7).getUUID()), squads.get(1));

        // Offline members leave room, as the screen counts them (the join: TeamJobsTest)
        for (int i = 0; i < 7; i++) server.getPlayerList().remove(players.get(i));
        ServerPlayer late = server.getPlayerList().join("Late");
        data.autoAssignSquad("blue", late);
        assertTrue(squads.get(0).contains(late.getUUID()));
    }
}
