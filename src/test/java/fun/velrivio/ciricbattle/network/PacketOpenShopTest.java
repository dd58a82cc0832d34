package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PacketOpenShopTest extends PacketTest {
    static boolean opened() {
        return sent.stream().anyMatch(p -> p instanceof PacketOpenShopResponse);
    }

    @Test
    void awayFromBaseOnlyWithPermissionAndOffCooldown() {
        ServerPlayer p = join("Shopper", "blue", 0);
        p.teleportTo(50, 64, 50);
        assertEquals("", handle(p, new PacketOpenShop(), PacketOpenShop::handle));
        assertFalse(opened());

        server.getPlayerList().op(p);
        handle(p, new PacketOpenShop(), PacketOpenShop::handle);
        assertTrue(opened());
        assertEquals("Кулдаун открытия магазина: 300 сек.", handle(p, new PacketOpenShop(), PacketOpenShop::handle));
        assertFalse(opened());

        p.teleportTo(10, 64, 10);
        handle(p, new PacketOpenShop(), PacketOpenShop::handle);
        assertTrue(opened());
    }
}
