/*
 * Checks the shop data sent to a player: an extra vehicle entry lands right after the boat, every
 * entry keeps its config position, vehicle ids are parsed out of the entry text, and exactly one
 * entry is locked.
 */
package fun.velrivio.ciricbattle.server.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fun.velrivio.ciricbattle.common.ShopItem;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncShopData;
import fun.velrivio.ciricbattle.server.ShopConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.Test;

class ShopCommandTest {

    @Test
    @SuppressWarnings("unchecked")
    void shopSyncKeepsEveryEntryInConfigOrder() throws Exception {
        PacketHandler.register(new RegisterPayloadHandlersEvent());
        List<CustomPacketPayload> sent = new ArrayList<>();
        PacketDistributor.clientSink = (p, payload) -> sent.add(payload);
        ServerPlayer player = new MinecraftServer().getPlayerList().join("Buyer");
        // Category 4 is the one whose items appear as Техника in the expected list.
        ShopConfig.Category vehicles = ShopConfig.get().categories.get(4);
        ShopConfig.Entry lav = new ShopConfig.Entry();
        lav.itemId = "Vehicle.of('superbwarfare:lav_150', 2)";
        lav.price = 500;
        vehicles.items.add(lav);
        // The finally removes the added entry even if sending fails, so the shared config is left
        // as it was.
        try {
            // Clearing first makes sure that the last payload read below comes from this call.
            sent.clear();
            ShopCommand.sendShopDataToPlayer(player);
        } finally {
            vehicles.items.remove(lav);
        }

        // The payload keeps its items in a private field, read here by reflection, which is why
        // the cast is unchecked.
        Field field = PacketSyncShopData.class.getDeclaredField("items");
        field.setAccessible(true);
        List<ShopItem> items = (List<ShopItem>) field.get(sent.getLast());
        // Броня appears at positions 4 and 10, so entries are not regrouped by category name; the
        // added 500 entry sits at the end of its own category, ahead of the tier 2 armour.
        assertEquals(List.of("Оружие/1/0", "Оружие/1/150", "Оружие/1/10", "Оружие/1/30", "Броня/1/80",
                        "Расходники/1/40", "Расходники/1/100", "Обвесы/1/60", "Техника/1/200", "Техника/1/500", "Броня/2/200"),
                items.stream().map(i -> i.getCategory() + "/" + i.getTier() + "/" + i.getPrice()).toList());
        assertEquals("minecraft:boat", items.get(8).getVehicleId());
        assertEquals("superbwarfare:lav_150", items.get(9).getVehicleId());
        assertEquals("superbwarfare:lav_150", items.get(9).getItemStack().getHoverName().getString()); // no such type here
        // Только тотем с правом group.vip закрыт для игрока без прав
        assertEquals(List.of(6), IntStream.range(0, items.size()).filter(i -> items.get(i).isLocked()).boxed().toList());
    }
}
