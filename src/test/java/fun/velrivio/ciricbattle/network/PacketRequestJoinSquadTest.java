/*
 * Drives squad-join requests through PacketTest.handle: a teamless player is refused, seven blue
 * players join squad 3 with no reply, an eighth is told it is full, and a player is refused once
 * the game stops.
 */
package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PacketRequestJoinSquadTest extends PacketTest {
    static String request(ServerPlayer p, int squad) {
        return handle(p, new PacketRequestJoinSquad(squad), PacketRequestJoinSquad::handle);
    }

    @Test
    void needsTeamRoomAndRunningGame() {
        assertEquals("Сначала выберите команду!", request(join("Loner", null, 0), 3));
        for (int i = 0; i < 7; i++) assertEquals("", request(join("Member" + i, "blue", 0), 3));
        assertEquals("Отряд переполнен!", request(join("Late", "blue", 0), 3));
        run("battlecraft game stop");
        // Squad 4 is still empty, so only the stopped game can refuse this request.
        assertEquals("Игра не запущена!", request(join("Idle", "blue", 0), 4));
    }
}
