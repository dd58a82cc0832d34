package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PacketOpenShopTest extends PacketTest {
    static boolean opened() {
        return sent.stream().anyMatch(p -> p instanceof PacketOpenShopResponse);
    }

    /** The shop job shows the remote open and its cooldown; here who may not open remotely, and the base that skips the cooldown. */
    @Test
    void awayFromBaseOnlyWithPermissionAndOffCooldown() {
        ServerPlayer p = join("Shopper", "blue", 0);
        p.teleportTo(50, 64, 50);
        // Without permission, a player off the base gets no reply message and no shop.
        assertEquals("", handle(p, new PacketOpenShop(), PacketOpenShop::handle));
        assertFalse(opened());

        server.getPlayerList().op(p);
        // This remote open starts the cooldown.
        handle(p, new PacketOpenShop(), PacketOpenShop::handle); // starts the "openshop" cooldown
        p.teleportTo(10, 64, 10);
        // On the base, the shop opens despite that cooldown.
        handle(p, new PacketOpenShop(), PacketOpenShop::handle);
        assertTrue(opened());
    }
}
