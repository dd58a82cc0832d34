/*
 * Resets client-side mod state around each server connection, so synced data from one server is
 * not shown on the next.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.BattleCraft;
import fun.velrivio.ciricbattle.network.PacketCheckServer;
import fun.velrivio.ciricbattle.network.PacketHandler;

import java.util.List;
import java.util.Map;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

@EventBusSubscriber(modid = BattleCraft.MODID, value = Dist.CLIENT)
public class ClientConnectionHandler {
    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Assumes the server lacks the mod until it answers the check packet sent next.
        ClientShopData.serverHasMod = false;
        PacketHandler.sendToServer(new PacketCheckServer());
        ClientQuickBuyData.reset();
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientShopData.serverHasMod = false;
        // Clears synced shop items, regions, captures, permission flag, cooldowns and contracts;
        // contract data is replaced with empty lists and zeros.
        ClientShopData.items.clear();
        ClientShopData.regions.clear();
        ClientQuickBuyData.reset();
        ClientCaptureData.clearAll();
        ClientCooldownHUD.setHasAnyBattlecraftPermission(false);
        ClientCooldownData.updateCooldowns(Map.of());
        ClientContractData.update(List.of(), null, 0, 0, 0, 0);
    }
}
