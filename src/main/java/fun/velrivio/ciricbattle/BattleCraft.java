/*
 * Serves as the mod's entry point: the loader constructs it with the mod event bus and container,
 * and the constructor hooks up the block, item, creative-tab and attachment registries, packet
 * registration, a side-specific proxy and three config specs. The proxy chosen at construction is
 * used later by common setup, which calls its init, and by the config load and reload listeners,
 * which pass server-config events to it only on a dedicated server. A nested client-only
 * subscriber registers key bindings, starts the tutorial manager and adds the HUD overlay layers
 * above the hotbar.
 */
package fun.velrivio.ciricbattle;

import com.mojang.logging.LogUtils;

import fun.velrivio.ciricbattle.client.ClientBalanceHUD;
import fun.velrivio.ciricbattle.client.ClientCapturePromptHUD;
import fun.velrivio.ciricbattle.client.ClientConfig;
import fun.velrivio.ciricbattle.client.ClientCooldownHUD;
import fun.velrivio.ciricbattle.client.ClientNotificationHUD;
import fun.velrivio.ciricbattle.client.ClientRegionHUD;
import fun.velrivio.ciricbattle.client.ClientRegionListHUD;
import fun.velrivio.ciricbattle.client.ClientTeamHUD;
import fun.velrivio.ciricbattle.client.KeyInit;
import fun.velrivio.ciricbattle.client.tutorial.ClientTutorialHUD;
import fun.velrivio.ciricbattle.client.tutorial.TutorialManager;
import fun.velrivio.ciricbattle.client.ui.tab.CustomTabOverlay;
import fun.velrivio.ciricbattle.common.IProxy;
import fun.velrivio.ciricbattle.common.capability.ModAttachments;
import fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig;
import fun.velrivio.ciricbattle.network.PacketHandler;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(BattleCraft.MODID)
public class BattleCraft {
    public static final String MODID = "ciricbattle";
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Assigned once in the constructor to the client or server implementation, then read by
     * commonSetup and the config listeners, which run after construction.
     */
    public static IProxy PROXY;

    /**
     * Deferred registers hold entries until their register(modEventBus) call in the constructor
     * ties them to the registry events, so entries must be added before those events fire.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(
            Registries.BLOCK,
            MODID
    );
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(
            Registries.ITEM,
            MODID
    );
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(
            Registries.CREATIVE_MODE_TAB,
            MODID
    );

    public BattleCraft(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);

        // Each deferred register must be attached to the mod bus here, or nothing added to it
        // reaches the game registry.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);

        // PacketHandler.register receives the mod-bus event that collects network payload
        // registrations.
        modEventBus.addListener(PacketHandler::register);

        // The proxy class is looked up by name at runtime, so this class holds no direct reference
        // to either side's implementation. A missing class or a failing constructor stops mod
        // loading with a RuntimeException that wraps the cause.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            try {
                PROXY = (IProxy) Class.forName("fun.velrivio.ciricbattle.client.ClientProxy").getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Failed to initialize ClientProxy via Reflection", e);
            }
        } else {
            try {
                PROXY = (IProxy) Class.forName("fun.velrivio.ciricbattle.server.ServerProxy").getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Failed to initialize ServerProxy via Reflection", e);
            }
        }

        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // The server spec gets an explicit file name inside a ciricbattle subfolder. This same
        // spec object is what onConfigLoading and onConfigReloading compare against.
        modContainer.registerConfig(ModConfig.Type.SERVER, BattleCraftConfig.SERVER_SPEC, "ciricbattle/ciricbattle-server-settings.toml");

        // The client spec is registered only on the client distribution.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "ciricbattle-client.toml");
        }

        modEventBus.addListener(this::onConfigLoading);
        modEventBus.addListener(this::onConfigReloading);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("HELLO FROM COMMON SETUP");
        if (Config.logDirtBlock) LOGGER.info("DIRT BLOCK >> {}",
                BuiltInRegistries.BLOCK.getKey(Blocks.DIRT));

        LOGGER.info(Config.magicNumberIntroduction + Config.magicNumber);

        Config.items.forEach((item) -> LOGGER.info("ITEM >> {}", item.toString()));
        // Proxy init runs before UpgradesConfig.load in this setup step.
        if (PROXY != null) {
            PROXY.init();
        }
        UpgradesConfig.load();
    }

    private void onConfigLoading(ModConfigEvent.Loading event) {
        // Only the server spec, matched by object identity, on a dedicated server reaches the
        // proxy callback. On a client, including one hosting its own world, this listener does
        // nothing.
        if (event.getConfig().getSpec() == BattleCraftConfig.SERVER_SPEC && FMLEnvironment.dist == Dist.DEDICATED_SERVER) {
            if (PROXY != null) {
                PROXY.onServerConfigLoaded();
            }
        }
    }

    private void onConfigReloading(ModConfigEvent.Reloading event) {
        // Uses the same filter as loading, so a reload of the server config file runs the same
        // proxy callback again.
        if (event.getConfig().getSpec() == BattleCraftConfig.SERVER_SPEC && FMLEnvironment.dist == Dist.DEDICATED_SERVER) {
            if (PROXY != null) {
                PROXY.onServerConfigLoaded();
            }
        }
    }

    /**
     * Subscribes only on the client distribution, so the client classes it references are loaded
     * only there.
     */
    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("HELLO FROM CLIENT SETUP");
            KeyInit.register();
            TutorialManager.getInstance().init();
        }

        @SubscribeEvent
        public static void registerGuiLayers(net.neoforged.neoforge.client.event.RegisterGuiLayersEvent event) {
            // Each layer is drawn above the vanilla hotbar layer under its own id in this mod's
            // namespace. The ids must be distinct, and each INSTANCE does its own drawing.
            event.registerAbove(net.neoforged.neoforge.client.gui.VanillaGuiLayers.HOTBAR, ResourceLocation.fromNamespaceAndPath(MODID, "region_hud"), ClientRegionHUD.INSTANCE);
            event.registerAbove(net.neoforged.neoforge.client.gui.VanillaGuiLayers.HOTBAR, ResourceLocation.fromNamespaceAndPath(MODID, "region_list_hud"), ClientRegionListHUD.INSTANCE);
            event.registerAbove(net.neoforged.neoforge.client.gui.VanillaGuiLayers.HOTBAR, ResourceLocation.fromNamespaceAndPath(MODID, "capture_prompt"), ClientCapturePromptHUD.INSTANCE);
            event.registerAbove(net.neoforged.neoforge.client.gui.VanillaGuiLayers.HOTBAR, ResourceLocation.fromNamespaceAndPath(MODID, "battlecraft_notifs"), ClientNotificationHUD.INSTANCE);
            event.registerAbove(net.neoforged.neoforge.client.gui.VanillaGuiLayers.HOTBAR, ResourceLocation.fromNamespaceAndPath(MODID, "team_points_hud"), ClientTeamHUD.INSTANCE);
            event.registerAbove(net.neoforged.neoforge.client.gui.VanillaGuiLayers.HOTBAR, ResourceLocation.fromNamespaceAndPath(MODID, "balance_hud"), ClientBalanceHUD.INSTANCE);
            event.registerAbove(net.neoforged.neoforge.client.gui.VanillaGuiLayers.HOTBAR, ResourceLocation.fromNamespaceAndPath(MODID, "cooldown_hud"), ClientCooldownHUD.INSTANCE);
            event.registerAbove(net.neoforged.neoforge.client.gui.VanillaGuiLayers.HOTBAR, ResourceLocation.fromNamespaceAndPath(MODID, "tutorial_hud"), ClientTutorialHUD.INSTANCE);
            event.registerAbove(net.neoforged.neoforge.client.gui.VanillaGuiLayers.HOTBAR, ResourceLocation.fromNamespaceAndPath(MODID, "custom_tab_overlay"), CustomTabOverlay.INSTANCE);
        }
    }
}
