package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PacketOpenVirtualChestTest extends PacketTest {
    @Test
    void needsPermissionAndOffCooldown() {
        ServerPlayer p = join("Hoarder", "blue", 0);
        assertEquals("У вас нет прав для открытия виртуального сундука!", handle(p, new PacketOpenVirtualChest(), PacketOpenVirtualChest::handle));
        assertEquals(p.inventoryMenu, p.containerMenu);

        server.getPlayerList().op(p);
        handle(p, new PacketOpenVirtualChest(), PacketOpenVirtualChest::handle);
        assertNotEquals(p.inventoryMenu, p.containerMenu);
        p.closeContainer();
        assertEquals("Кулдаун виртуального сундука: 60 сек.", handle(p, new PacketOpenVirtualChest(), PacketOpenVirtualChest::handle));
        assertEquals(p.inventoryMenu, p.containerMenu);
    }
}
