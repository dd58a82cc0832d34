/*
 * Declares the mod's key mappings, all in one category and limited to in-game use, and registers
 * four of them through the mod-bus RegisterKeyMappingsEvent. The register method separately puts
 * an InputHandler instance on the NeoForge game bus, where the key input events are posted. The
 * handler then reads these same static mappings.
 */
package fun.velrivio.ciricbattle.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;

@EventBusSubscriber(modid = "ciricbattle", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class KeyInit {
    /**
     * Defaults to B; players can rebind it in the controls menu once it is registered.
     */
    public static final KeyMapping OPEN_SHOP_KEY = new KeyMapping(
            "key.battlecraft.open_shop",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_B,
            "key.categories.battlecraft"
    );

    public static final KeyMapping WARP_KEY = new KeyMapping(
            "key.battlecraft.warp",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.UNKNOWN.getValue(),
            "key.categories.battlecraft"
    );

    /**
     * InputConstants.UNKNOWN gives this mapping no default key, so it does nothing until the
     * player binds one.
     */
    public static final KeyMapping OPEN_VIRTUAL_CHEST_KEY = new KeyMapping(
            "key.battlecraft.open_virtual_chest",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.UNKNOWN.getValue(),
            "key.categories.battlecraft"
    );

    public static final KeyMapping QUICK_BUY_KEY = new KeyMapping(
            "key.battlecraft.quick_buy",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_V,
            "key.categories.battlecraft"
    );

    public static final KeyMapping OPEN_CONTRACTS_KEY = new KeyMapping(
            "key.battlecraft.open_contracts",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_K,
            "key.categories.battlecraft"
    );

    /**
     * Mapping registration runs on the mod bus during client setup; a mapping left out here never
     * appears in the controls menu.
     */
    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_SHOP_KEY);
        event.register(OPEN_VIRTUAL_CHEST_KEY);
        event.register(QUICK_BUY_KEY);
        event.register(OPEN_CONTRACTS_KEY);
    }

    /**
     * InputHandler's listener is an instance method, so an instance is registered, and it goes on
     * the game bus rather than the mod bus.
     */
    public static void register() {
        NeoForge.EVENT_BUS.register(new InputHandler());
    }
}
