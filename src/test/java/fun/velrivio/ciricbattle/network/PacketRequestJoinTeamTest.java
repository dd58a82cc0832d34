package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.server.TeamPointManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class PacketRequestJoinTeamTest extends PacketTest {
    static String request(ServerPlayer p, String team) {
        return handle(p, new PacketRequestJoinTeam(team), PacketRequestJoinTeam::handle);
    }

    @Test
    void refusalsKeepTeamAndItems() {
        ServerPlayer ace = join("Ace", "red", 0);
        ServerPlayer p = join("Mover", "blue", 0);
        ServerPlayer newcomer = join("Newcomer", null, 0);
        assertEquals("Команда не найдена!", request(p, "green"));
        assertEquals("Вы уже в этой команде!", request(p, "blue"));
        request(newcomer, "red");
        newcomer.getInventory().add(new ItemStack(Items.IRON_SWORD));
        assertTrue(request(newcomer, "blue").startsWith("Вы сможете сменить команду через "));
        TeamPointManager.get(server.overworld()).stats(ace).addKillsInfantry(5);
        assertEquals("Нельзя перейти в команду с более высоким средним K/D!", request(p, "red"));
        run("battlecraft game stop");
        assertEquals("Нельзя вступать в команду, пока игра не запущена!", request(p, "red"));

        assertEquals("red", newcomer.getTeam().getName());
        assertEquals(1, newcomer.getInventory().items.stream().filter(s -> !s.isEmpty()).count());
        assertEquals("blue", p.getTeam().getName());
    }
}
