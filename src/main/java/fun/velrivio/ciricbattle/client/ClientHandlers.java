/*
 * Static entry points that open or refresh the mod's client screens from received data: a
 * spawn-point teleport picker, a team warp screen and the team warehouse screen.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.warehouse.WarehouseItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ClientHandlers {
    public static void openTeleportScreen(String regionName, List<Region.SpawnPoint> spawns) {
        Minecraft.getInstance().setScreen(new TeleportSelectionScreen(regionName, spawns));
    }

    /**
     * Needs a local player. If the player is on a team, that team's name keys the warp screen. If
     * not, only an action-bar message is shown, and with no player nothing happens.
     */
    public static void openWarpScreen() {
        if (Minecraft.getInstance().player != null && Minecraft.getInstance().player.getTeam() != null) {
            Minecraft.getInstance().setScreen(new WarpScreen(Minecraft.getInstance().player.getTeam().getName()));
        } else if (Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.displayClientMessage(Component.literal("§cВы не состоите в команде!"), true);
        }
    }

    public static void handleSyncWarehouse(String teamName, List<WarehouseItem> items, boolean openScreen) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (openScreen) {
            mc.setScreen(new WarehouseScreen(teamName, items));
        } else {
            // A sync with openScreen false only refreshes a warehouse screen that is already
            // showing; otherwise the items are dropped.
            if (mc.screen instanceof WarehouseScreen screen) {
                screen.updateItems(teamName, items);
            }
        }
    }
}
