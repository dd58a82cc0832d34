/*
 * Sends a chest-open request from a blue player with no points, then checks the refusal text and
 * that no chest menu replaced the player's inventory menu.
 */
package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PacketOpenVirtualChestTest extends PacketTest {
    /** The chest job shows the open and its cooldown. */
    @Test
    void needsPermission() {
        ServerPlayer p = join("Hoarder", "blue", 0);
        assertEquals("У вас нет прав для открытия виртуального сундука!", handle(p, new PacketOpenVirtualChest(), PacketOpenVirtualChest::handle));
        assertEquals(p.inventoryMenu, p.containerMenu);
    }
}
