/*
 * Turns client key presses into shop, virtual chest, quick-buy and contract actions. Nothing
 * happens unless the server has the mod and a player exists. Each key mapping's queued click is
 * taken with consumeClick. The shop opens locally when the player is on base and is otherwise
 * requested from the server. The virtual chest and contracts are always requested by packet, while
 * quick-buy runs on the client and reports to the tutorial.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.client.tutorial.TutorialManager;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketOpenShop;
import fun.velrivio.ciricbattle.network.PacketOpenVirtualChest;
import fun.velrivio.ciricbattle.network.PacketRequestContracts;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.InputEvent;

public class InputHandler {
    @SubscribeEvent
    public void onKeyInput(InputEvent.Key event) {
        // Не обрабатываем клавиши, если сервер не имеет мода
        if (!ClientShopData.serverHasMod || Minecraft.getInstance().player == null) {
            return;
        }
        
        // Открытие магазина
        if (KeyInit.OPEN_SHOP_KEY.consumeClick()) {
            // Проверяем, не находится ли игрок в нокнуте
            if (ClientPlayerReviveIntegration.isKnocked(Minecraft.getInstance().player)) {
                // The second argument true shows the warning in the action bar; the return also
                // skips every later key check for this event.
                Minecraft.getInstance().player.displayClientMessage(
                    Component.literal("§cВы не можете открывать магазин в нокнутом состоянии!"), true);
                return;
            }
            
            // On base the screen opens at once with no server round trip; elsewhere the server
            // decides whether the shop may open.
            if (ClientShopData.isOnBase(Minecraft.getInstance().player)) {
                Minecraft.getInstance().setScreen(new ShopScreen());
            } else {
                // Если не на базе, запросить открытие через сервер
                PacketHandler.sendToServer(new PacketOpenShop());
            }
        }
        
        // Открытие виртуального сундука
        if (KeyInit.OPEN_VIRTUAL_CHEST_KEY.consumeClick()) {
            // Проверяем, не находится ли игрок в нокнуте
            if (ClientPlayerReviveIntegration.isKnocked(Minecraft.getInstance().player)) {
                Minecraft.getInstance().player.displayClientMessage(
                    Component.literal("§cВы не можете открывать виртуальный сундук в нокнутом состоянии!"), true);
                return;
            }
            
            PacketHandler.sendToServer(new PacketOpenVirtualChest());
        }
        
        // Быстрая покупка
        if (KeyInit.QUICK_BUY_KEY.consumeClick()) {
            // Quick-buy has no knocked-state check, unlike the shop and chest keys above.
            ClientQuickBuyData.executeQuickBuy();
            // Отслеживаем использование быстрой покупки
            TutorialManager.getInstance().onQuickBuyAction();
        }
        
        // Открытие контрактов
        if (KeyInit.OPEN_CONTRACTS_KEY.consumeClick()) {
            PacketHandler.sendToServer(new PacketRequestContracts(true));
        }
    }
}
