/*
 * Tries transfers that the checks must refuse, with one failing condition each, then confirms that
 * no points moved between the payer holding 50 and the two players holding none.
 */
package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PacketTransferMoneyTest extends PacketTest {
    static String give(ServerPlayer from, UUID to, int amount) {
        return handle(from, new PacketTransferMoney(to, amount), PacketTransferMoney::handle);
    }

    @Test
    void onlyPositiveAmountsWithinBalanceToOnlineAllies() {
        ServerPlayer payer = join("Payer", "blue", 50);
        ServerPlayer ally = join("Ally", "blue", 0);
        ServerPlayer enemy = join("Enemy", "red", 0);
        // The zero amount goes to a valid online ally, so only the amount check can refuse it.
        assertEquals("Сумма перевода должна быть больше нуля!", give(payer, ally.getUUID(), 0));
        assertEquals("Игрок не найден или оффлайн!", give(payer, UUID.randomUUID(), 10));
        assertEquals("Нельзя перевести деньги самому себе!", give(payer, payer.getUUID(), 10));
        assertEquals("Можно передать деньги только союзникам!", give(payer, enemy.getUUID(), 10));
        // 51 is one more than the payer's balance of 50.
        assertEquals("Недостаточно средств!", give(payer, ally.getUUID(), 51));
        assertEquals(50, points(payer));
        assertEquals(0, points(ally) + points(enemy));
    }
}
