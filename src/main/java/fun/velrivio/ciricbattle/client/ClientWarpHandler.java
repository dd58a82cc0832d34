/*
 * Subscribes a static listener to client keyboard input events through NeoForge's
 * annotation-driven event bus registration, limited to the physical client.
 */
package fun.velrivio.ciricbattle.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;

@EventBusSubscriber(modid = "ciricbattle", value = Dist.CLIENT)
public class ClientWarpHandler {

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
    }
}
