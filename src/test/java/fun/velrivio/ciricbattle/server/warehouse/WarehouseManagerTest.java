/*
 * Checks the take path of WarehouseManager for team blue. An operator adds gold by command, and
 * two players then open the warehouse. Each take must be capped at the stock, and every player
 * with the warehouse open gets a fresh PacketSyncWarehouse. Payloads are kept per player name with
 * the last one winning, so each assertion reads the newest sync that player got.
 */
package fun.velrivio.ciricbattle.server.warehouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fun.velrivio.ciricbattle.common.warehouse.WarehouseItem;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncWarehouse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.Test;

class WarehouseManagerTest {
    private final Map<String, PacketSyncWarehouse> received = new HashMap<>();

    /**
     * Sums gold ingots over every inventory slot, so the count holds however the taken gold is
     * split into stacks.
     */
    private int goldIn(ServerPlayer p) {
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).getItem() == Items.GOLD_INGOT) n += p.getInventory().getItem(i).getCount();
        }
        return n;
    }

    /** The warehouse jobs show the merge on adding, the open, and a take of part of a stock with its message. */
    @Test
    void takeClampsToTheStockAndResyncsViewers() {
        PacketHandler.register(new RegisterPayloadHandlersEvent());
        PacketDistributor.clientSink = (p, payload) -> {
            if (payload instanceof PacketSyncWarehouse sync) received.put(p.getGameProfile().getName(), sync);
        };
        MinecraftServer server = new MinecraftServer();
        server.getCommands().getDispatcher().register(Commands.literal("battlecraft").then(WarehouseManager.command()));
        server.getScoreboard().addPlayerTeam("blue");
        ServerPlayer taker = server.getPlayerList().join("Taker");
        ServerPlayer viewer = server.getPlayerList().join("Viewer");
        ServerPlayer other = server.getPlayerList().join("Other");
        server.getPlayerList().op(taker);

        // 64 + 6 gold: one entry of 70
        taker.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLD_INGOT, 64));
        server.getCommands().performPrefixedCommand(taker.createCommandSourceStack(), "/battlecraft warehouse add blue");
        taker.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLD_INGOT, 6));
        server.getCommands().performPrefixedCommand(taker.createCommandSourceStack(), "/battlecraft warehouse add blue");

        // Opening sends each opener a sync; the taker's sync holds the entry id used below, and
        // Other never opens.
        WarehouseManager.open(viewer, "blue");
        WarehouseManager.open(taker, "blue");
        List<WarehouseItem> items = received.get("Taker").getItems();

        // An amount of 0 still takes one ingot: the taker gets 1 gold and the stock drops from 70
        // to 69.
        WarehouseManager.takeItem(taker, "blue", items.get(0).getId(), 0);
        assertEquals(1, goldIn(taker));
        assertEquals(69, received.get("Viewer").getItems().get(0).getCount());
        // The viewer's resync after someone else's take only refreshes the list; it does not open
        // a screen.
        assertFalse(received.get("Viewer").isOpenScreen());

        // Integer.MAX_VALUE is capped at the 69 left, so the taker ends with 1 + 69 = 70 gold and
        // the entry is gone.
        WarehouseManager.takeItem(taker, "blue", items.get(0).getId(), Integer.MAX_VALUE);
        assertEquals(70, goldIn(taker));
        assertTrue(received.get("Viewer").getItems().isEmpty());
        assertTrue(received.get("Taker").getItems().isEmpty());
        // Other never opened the warehouse, so no sync reached it.
        assertFalse(received.containsKey("Other"));
    }
}
