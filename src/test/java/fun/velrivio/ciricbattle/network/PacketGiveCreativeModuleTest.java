/*
 * Checks that the creative module give packet is refused outside creative mode, even for an
 * operator, and that it puts nothing in the inventory.
 */
package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class PacketGiveCreativeModuleTest extends PacketTest {
    @Test
    void onlyInCreative() {
        ServerPlayer p = join("Builder", "blue", 0);
        // Making the player an operator leaves only the game mode to refuse the packet.
        server.getPlayerList().op(p);
        assertEquals("Выдача модулей доступна только в креативном режиме!", handle(p,
                new PacketGiveCreativeModule(ResourceLocation.parse("tacz:sight_rmr_dot"), 1), PacketGiveCreativeModule::handle));
        assertTrue(p.getInventory().items.stream().allMatch(ItemStack::isEmpty));
    }
}
