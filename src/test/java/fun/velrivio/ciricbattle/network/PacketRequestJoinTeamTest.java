/*
 * Checks that each team-join refusal leaves the player's team and inventory as they were: an
 * unknown team and the player's own team are refused while the game runs, and any other team is
 * refused once it stops.
 */
package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class PacketRequestJoinTeamTest extends PacketTest {
    static String request(ServerPlayer p, String team) {
        return handle(p, new PacketRequestJoinTeam(team), PacketRequestJoinTeam::handle);
    }

    /** The team job shows the K/D and switch-cooldown refusals. */
    @Test
    void refusalsKeepTeamAndItems() {
        ServerPlayer p = join("Mover", "blue", 0);
        p.getInventory().add(new ItemStack(Items.IRON_SWORD));
        assertEquals("Команда не найдена!", request(p, "green"));
        assertEquals("Вы уже в этой команде!", request(p, "blue"));
        run("battlecraft game stop");
        assertEquals("Нельзя вступать в команду, пока игра не запущена!", request(p, "red"));

        // One non-empty stack means the refusals neither removed nor duplicated the iron sword
        // added above.
        assertEquals("blue", p.getTeam().getName());
        assertEquals(1, p.getInventory().items.stream().filter(s -> !s.isEmpty()).count());
    }
}
