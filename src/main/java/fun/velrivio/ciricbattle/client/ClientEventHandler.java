/*
 * Client-side event handlers that tie the mod's UI into game events. They hide the vanilla tab
 * list when CustomTabOverlay is on, handle hotkeys for the shop, attachment unlock and a territory
 * toggle, and add icon buttons to the pause menu. On the gun refit screen they hide the stock
 * widgets and pass drawing, scrolling and reset to ModernGunRefitUI. On the xaero world map they
 * replace the map's own right-click menu with WorldMapContextMenu. Tutorial progress reaches
 * TutorialManager from key presses, opened screens, team membership, region entry and a
 * mined-block check that a left-click handler starts and the client tick finishes.
 */
package fun.velrivio.ciricbattle.client;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.gui.GunRefitScreen;
import com.tacz.guns.client.input.RefitKey;

import fun.velrivio.ciricbattle.client.integration.xaero.BattleCraftCaptureRadarMinimapRenderer;
import fun.velrivio.ciricbattle.client.integration.xaero.BattleCraftMapRenderer;
import fun.velrivio.ciricbattle.client.integration.xaero.BattleCraftMinimapElementRenderer;
import fun.velrivio.ciricbattle.client.integration.xaero.WorldMapContextMenu;
import fun.velrivio.ciricbattle.client.tutorial.ClientTutorialHUD;
import fun.velrivio.ciricbattle.client.tutorial.TutorialManager;
import fun.velrivio.ciricbattle.client.ui.refit.ModernGunRefitUI;
import fun.velrivio.ciricbattle.client.ui.tab.CustomTabOverlay;
import fun.velrivio.ciricbattle.client.ui.upgrade.UpgradesScreen;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.tacz.TACZHelper;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketOpenShop;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "ciricbattle", value = Dist.CLIENT)
public class ClientEventHandler {

    /**
     * Cancelling the Pre event of the TAB_LIST layer stops vanilla from drawing the player list,
     * leaving the custom overlay to draw its own; when the overlay is disabled the event passes
     * and the vanilla list renders.
     */
    @SubscribeEvent
    public static void onRenderGuiLayerPre(RenderGuiLayerEvent.Pre event) {
        if (VanillaGuiLayers.TAB_LIST.equals(event.getName())) {
            if (CustomTabOverlay.isEnabled()) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Both /cirictab and /cirictab toggle flip CustomTabOverlay.toggle() and report the new
        // state in chat, so running either one twice returns to the starting mode; returning 1
        // tells Brigadier the command succeeded.
        event.getDispatcher().register(Commands.literal("cirictab")
                .then(Commands.literal("toggle")
                        .executes(ctx -> {
                            boolean enabled = CustomTabOverlay.toggle();
                            if (enabled) {
                                ctx.getSource().sendSuccess(() -> Component.literal("§a[CiricBattle] §fКастомный TAB: §aВКЛЮЧЕН §7(модовый)"), false);
                            } else {
                                ctx.getSource().sendSuccess(() -> Component.literal("§a[CiricBattle] §fКастомный TAB: §cВЫКЛЮЧЕН §7(обычный Minecraft)"), false);
                            }
                            return 1;
                        })
                )
                .executes(ctx -> {
                    boolean enabled = CustomTabOverlay.toggle();
                    if (enabled) {
                        ctx.getSource().sendSuccess(() -> Component.literal("§a[CiricBattle] §fКастомный TAB: §aВКЛЮЧЕН §7(модовый)"), false);
                    } else {
                        ctx.getSource().sendSuccess(() -> Component.literal("§a[CiricBattle] §fКастомный TAB: §cВЫКЛЮЧЕН §7(обычный Minecraft)"), false);
                    }
                    return 1;
                })
        );
    }

    /**
     * Flipped by a plain Tab press with no screen open, and only while the territory or team HUD
     * display mode is TOGGLE; it starts false and nothing here resets it.
     */
    public static boolean showTerritoriesToggle = false;

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();

        // Every branch below reads or acts on the local player, so key presses before joining a
        // world are ignored entirely.
        if (mc.player == null) return;

        // Сообщить TutorialManager о нажатии клавиши
        if (event.getAction() == GLFW.GLFW_PRESS) {
            // The tutorial sees every raw press, including Ctrl+B and Z, because this runs before
            // any branch below can return.
            TutorialManager.getInstance().onKeyInput(event.getKey());
        }

        // Ctrl+B: открыть магазин
        if (event.getAction() == GLFW.GLFW_PRESS
                && event.getKey() == GLFW.GLFW_KEY_B
                && (event.getModifiers() & GLFW.GLFW_MOD_CONTROL) != 0) {
            // A knocked player gets an action-bar message (second argument true) instead of the
            // shop, and the press ends here.
            if (ClientPlayerReviveIntegration.isKnocked(mc.player)) {
                mc.player.displayClientMessage(
                        Component.literal("§cВы не можете открывать магазин в нокнутом состоянии!"), true);
                return;
            }
            
            // Without the server-side mod the combination does nothing. On base the shop screen
            // opens locally; elsewhere a PacketOpenShop lets the server decide whether to open it.
            if (ClientShopData.serverHasMod) {
                if (ClientShopData.isOnBase(mc.player)) {
                    mc.setScreen(new ShopScreen());
                } else {
                    // Запрашиваем открытие магазина на сервере
                    PacketHandler.sendToServer(new PacketOpenShop());
                }
            }
            // Returns even when nothing opened, so Ctrl+B never reaches the Z or Tab handling
            // below.
            return;
        }

        // Z или клавиша переделки: снять блокировку обвесов с оружия в руке
        if (mc.screen == null && event.getAction() == GLFW.GLFW_PRESS) {
            boolean isZKey = event.getKey() == GLFW.GLFW_KEY_Z;
            boolean isRefitKey = RefitKey.REFIT_KEY != null &&
                    RefitKey.REFIT_KEY.matches(event.getKey(), event.getScanCode());

            if (isZKey || isRefitKey) {
                if (mc.player != null && !mc.player.isSpectator()) {
                    ItemStack held = mc.player.getMainHandItem();
                    if (TACZHelper.isGun(held)) {
                        IGun iGun = IGun.getIGunOrNull(held);
                        // Clears the attachment lock flag on the main-hand gun stack, and only
                        // when it is currently set.
                        if (iGun != null && iGun.hasAttachmentLock(held)) {
                            iGun.setAttachmentLock(held, false);
                        }
                    }
                }
                // The Z or refit press is consumed here whether or not a gun was held.
                return;
            }
        }

        // The Tab toggle below only reacts outside screens, so Tab pressed inside the inventory or
        // chat does not flip the flag.
        if (mc.screen != null) return;

        // Shift+Tab is excluded. In TOGGLE mode a first Tab turns the flag true and a second turns
        // it false; in any other mode the flag stays as it is.
        if (event.getKey() == GLFW.GLFW_KEY_TAB && event.getAction() == GLFW.GLFW_PRESS && (event.getModifiers() & GLFW.GLFW_MOD_SHIFT) == 0) {
            if (ClientConfig.INSTANCE.territoryDisplayMode.get() == ClientConfig.TerritoryDisplayMode.TOGGLE
                    || ClientConfig.INSTANCE.teamHUDDisplayMode.get() == ClientConfig.TeamHUDDisplayMode.TOGGLE) {
                showTerritoriesToggle = !showTerritoriesToggle;
            }
        }
    }

    @SubscribeEvent
    public static void onInitGuiPost(ScreenEvent.Init.Post event) {
        // Looks for the first widget whose label is one of four exit-button translation keys and
        // uses it as the anchor, so the extra buttons line up with the menu's bottom row.
        if (event.getScreen() instanceof PauseScreen) {
            // Находим кнопку для определения координат
            net.minecraft.client.gui.components.AbstractWidget anchor = null;
            for (net.minecraft.client.gui.components.events.GuiEventListener widget : event.getScreen().children()) {
                if (widget instanceof net.minecraft.client.gui.components.AbstractWidget btn) {
                    Component msg = btn.getMessage();
                    if (msg.getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents tc) {
                        String key = tc.getKey();
                        if (key.equals("menu.returnToMenu") || key.equals("menu.disconnect") ||
                                key.equals("menu.quit") || key.equals("menu.returnToTitle")) {
                            anchor = btn;
                            break;
                        }
                    }
                }
            }

            int x, y;
            if (anchor != null) {
                // Places the column 4 px to the right of the anchor on the same row; an anchor at
                // x=100 with width 200 gives x=304.
                x = anchor.getX() + anchor.getWidth() + 4;
                y = anchor.getY();
            } else {
                // Fallback estimate of the vanilla layout when no exit button was recognised; a
                // 480×270 screen gives x=240+104=344 and y=67+120+24=211.
                x = event.getScreen().width / 2 + 104;
                y = event.getScreen().height / 4 + 120 + 24;
            }

            ResourceLocation SQUAD_ICON = ResourceLocation.fromNamespaceAndPath("ciricbattle", "textures/squad.png");
            // Team membership is read once while the screen initialises, so if the team changes
            // while the pause menu is open the button keeps its old choice until the screen is
            // rebuilt.
            boolean playerInTeam = Minecraft.getInstance().player != null && Minecraft.getInstance().player.getTeam() != null;

            // Sits 24 px above the anchor row (20 px height plus a 4 px gap). It opens team
            // selection for a player with no team and squad selection otherwise, with the pause
            // screen passed as the parent to return to.
            SettingsButton squadBtn = new SettingsButton(x, y - 24, 20, 20, SQUAD_ICON, btn -> {
                if (!playerInTeam) {
                    Minecraft.getInstance().setScreen(new TeamSelectionScreen(event.getScreen(), false));
                } else {
                    Minecraft.getInstance().setScreen(new SquadSelectionScreen(event.getScreen()));
                }
            });
            // Created in every case, but added to the screen only while a game is active.
            if (ClientTeamData.isGameActive()) event.addListener(squadBtn);

            ResourceLocation SETTINGS_ICON = ResourceLocation.fromNamespaceAndPath("ciricbattle", "textures/settings.png");
            event.addListener(new SettingsButton(x, y, 20, 20, SETTINGS_ICON, btn -> {
                Minecraft.getInstance().setScreen(new SettingsScreen(event.getScreen()));
            }));
            
            // The upgrades button stacks above whatever is below it: with y=211 and an active game
            // the squad button sits at 187 and upgrades at 163, otherwise upgrades takes the 187
            // slot.
            int upgY = ClientTeamData.isGameActive() ? y - 48 : y - 24;
            event.addListener(new UpgradeMenuButton(x, upgY, 20, 20, btn -> {
                Minecraft.getInstance().setScreen(new UpgradesScreen(event.getScreen()));
            }));
        }
    }

    /**
     * Icon button with an empty label and the default narration (Supplier::get). It draws the
     * vanilla button background first and then a 16×16 icon inset 2 px, scaling the whole 256×256
     * texture down into that square.
     */
    private static class SettingsButton extends Button {
        private final ResourceLocation texture;
        
        public SettingsButton(int x, int y, int width, int height, ResourceLocation texture, Button.OnPress onPress) {
            super(x, y, width, height, Component.empty(), onPress, Supplier::get);
            this.texture = texture;
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.renderWidget(graphics, mouseX, mouseY, partialTick);
            // Иконка
            graphics.blit(texture, this.getX() + 2, this.getY() + 2, 16, 16, 0.0F, 0.0F, 256, 256, 256, 256);
        }
    }

    /**
     * Same 20×20 layout as SettingsButton, but with a fixed tooltip and an icon drawn by
     * CiricIconHelper instead of a texture.
     */
    private static class UpgradeMenuButton extends Button {
        public UpgradeMenuButton(int x, int y, int width, int height, Button.OnPress onPress) {
            super(x, y, width, height, Component.empty(), onPress, Supplier::get);
            this.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Прокачка аккаунта")));
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.renderWidget(graphics, mouseX, mouseY, partialTick);
            fun.velrivio.ciricbattle.client.ui.core.CiricIconHelper.drawCiricIcon(graphics, this.getX() + 2, this.getY() + 2, 16.0F);
        }
    }


    /**
     * The block last left-clicked on the client, kept until onClientTick sees that position
     * change. The id and ore flag are captured at hit time because once the block breaks its state
     * is already air.
     */
    private static BlockPos lastMiningPos = null;
    private static String lastMiningBlockId = "";
    private static boolean lastMiningIsOre = false;

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        // The world map is recognised by its class-name string, so this class does not need that
        // screen type at compile time; the region overlay and context menu are drawn after the map
        // has drawn itself.
        if (event.getScreen() != null && event.getScreen().getClass().getName().equals("xaero.map.gui.GuiMap")) {
            BattleCraftMapRenderer.renderOnWorldMap(event.getScreen(), event.getGuiGraphics(),
                    event.getMouseX(), event.getMouseY(), event.getPartialTick());
            WorldMapContextMenu.render(event.getGuiGraphics(), event.getMouseX(), event.getMouseY());

            // Each frame closes the map's own right-click menu unless Ctrl+Alt is held, which is
            // how the native menu can still be reached.
            if (!isCtrlAltHeld()) {
                suppressXaeroRightClickMenu(event.getScreen());
            }
        } else {
            // Leaving the map hides the context menu, so it does not reappear when the map is
            // opened again.
            if (WorldMapContextMenu.visible) {
                WorldMapContextMenu.hide();
            }
        }

        // Drawn after the refit screen itself, so the modern UI layers over it.
        if (isGunRefitScreen(event.getScreen())) {
            ModernGunRefitUI.onScreenRenderPost(event.getGuiGraphics(),
                    event.getMouseX(), event.getMouseY(), event.getPartialTick(), event.getScreen());
        }
        
        // Всегда рендерим туториальное HUD поверх любых скринов (включая инвентарь)
        ClientTutorialHUD.INSTANCE.renderInternal(event.getGuiGraphics());
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Maps screen classes to tutorial keys. Team and squad selection screens report both
        // "team_select" and "squad", so either screen advances both steps.
        if (event.getScreen() instanceof ShopScreen) {
            TutorialManager.getInstance().onScreenOpened("shop");
        } else if (event.getScreen() instanceof TeamSelectionScreen || event.getScreen() instanceof SquadSelectionScreen) {
            TutorialManager.getInstance().onScreenOpened("team_select");
            TutorialManager.getInstance().onScreenOpened("squad");
        } else if (event.getScreen() instanceof fun.velrivio.ciricbattle.client.ui.upgrade.UpgradesScreen) {
            TutorialManager.getInstance().onScreenOpened("upgrades");
        } else if (event.getScreen() instanceof ContractsScreen) {
            TutorialManager.getInstance().onScreenOpened("contracts");
        } else if (event.getScreen() instanceof WarpScreen
                || event.getScreen() instanceof TeleportSelectionScreen) {
            TutorialManager.getInstance().onScreenOpened("warp");
        }

        if (isGunRefitScreen(event.getScreen())) {
            ModernGunRefitUI.onScreenInit(event, event.getScreen());
        } else if (event.getScreen().getClass().getName().equals("xaero.map.gui.GuiMap")) {
            // Сообщить TutorialManager, что карта открыта
            TutorialManager.getInstance().onMapOpened();
            // The listeners are copied first because removeListener changes the list being walked.
            // Afterwards the map screen has no widgets of its own.
            List<GuiEventListener> toRemove = new ArrayList<>(event.getListenersList());
            for (GuiEventListener listener : toRemove) {
                event.removeListener(listener);
            }
        } else if (event.getScreen().getClass().getName().contains("GuiWorldMapSettings") ||
                event.getScreen().getClass().getName().contains("GuiCaveModeOptions") ||
                event.getScreen().getClass().getName().equals("xaero.map.gui.ExportScreen")) {
            // The map's settings, cave-mode and export screens are closed as soon as they
            // initialise; the first two match by name fragment, the export screen by exact class
            // name.
            Minecraft.getInstance().setScreen(null);
        }
    }

    // ================= Туториал: обработка нажатий клавиш =================

    /**
     * Ловим нажатия клавиш, когда открыт какой-либо скрин.
     */
    @SubscribeEvent
    public static void onScreenKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        // Keys typed into a focused EditBox are not reported, so text entry does not count as
        // tutorial key presses.
        if (event.getScreen() == null) return;
        // Передаём только если нет фокуса на текстовом поле
        if (event.getScreen().getFocused() instanceof EditBox) return;
        TutorialManager.getInstance().onKeyInput(event.getKeyCode());
    }

    @SubscribeEvent
public static void onScreenMouseScrolled(ScreenEvent.MouseScrolled.Pre event) {
    if (isGunRefitScreen(event.getScreen())) {
        // Cancels only when ModernGunRefitUI reports that it used the scroll; otherwise the screen
        // scrolls as usual.
        if (ModernGunRefitUI.onMouseScrolled(event.getMouseX(), event.getMouseY(),
                event.getScrollDeltaX(), event.getScrollDeltaY(), event.getScreen())) {
            event.setCanceled(true);
        }
    }
}

    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        if (isGunRefitScreen(event.getScreen())) {
            Screen screen = event.getScreen();

            // A RefitCloseButton among the children shows that ModernGunRefitUI has already added
            // its widgets to this screen instance.
            boolean hasModernWidgets = false;
            for (net.minecraft.client.gui.components.events.GuiEventListener listener : screen.children()) {
                if (listener instanceof ModernGunRefitUI.RefitCloseButton) {
                    hasModernWidgets = true;
                    break;
                }
            }

            // Zero width or height means the screen was never laid out, so re-initialising is
            // skipped until it has real dimensions.
            if (!hasModernWidgets && screen.width > 0 && screen.height > 0) {
                Minecraft mc = Minecraft.getInstance();
                if (mc.player != null) {
                    ItemStack gunStack = mc.player.getMainHandItem();
                    int selectedSlot = mc.player.getInventory().selected;

                    // If the main hand does not hold a gun, reads the selected hotbar slot
                    // directly, with a bounds check on the index.
                    if (gunStack.isEmpty() || !TACZHelper.isGun(gunStack)) {
                        if (selectedSlot >= 0 && selectedSlot < mc.player.getInventory().getContainerSize()) {
                            gunStack = mc.player.getInventory().getItem(selectedSlot);
                        }
                    }

                    if (!gunStack.isEmpty() && TACZHelper.isGun(gunStack)) {
                        IGun iGun = IGun.getIGunOrNull(gunStack);
                        if (iGun != null) {
                            // Re-initialises the screen at its current size so its widget set is
                            // rebuilt, then cancels this frame's drawing; the next frame repeats
                            // the check.
                            screen.init(mc, screen.width, screen.height);
                            event.setCanceled(true);
                            return;
                        }
                    }
                }
            }

            // Hides the stock refit widgets by class-name fragment on every frame, because a
            // re-init can recreate them. Moving them to -10000 as well as making them invisible
            // and inactive keeps hover and clicks from reaching them.
            for (net.minecraft.client.gui.components.events.GuiEventListener listener : event.getScreen().children()) {
                if (listener instanceof AbstractWidget widget) {
                    String name = listener.getClass().getName();
                    if (name.contains("RefitUnloadButton") ||
                            name.contains("InventoryAttachmentSlot") ||
                            name.contains("RefitTurnPageButton") ||
                            name.contains("GunAttachmentSlot") ||
                            name.contains("FlatColorButton")) {
                        widget.visible = false;
                        widget.active = false;
                        widget.setX(-10000);
                        widget.setY(-10000);
                    }
                }
            }

            ModernGunRefitUI.onScreenRenderPre(event.getGuiGraphics(),
                    event.getMouseX(), event.getMouseY(), event.getPartialTick(), event.getScreen());
        }
    }

    /**
     * Besides the gun mod's own screen type, any class whose name contains "GunRefitScreen" is
     * treated as a refit screen.
     */
    private static boolean isGunRefitScreen(Screen screen) {
        if (screen == null) return false;
        if (screen instanceof GunRefitScreen) return true;
        return screen.getClass().getName().contains("GunRefitScreen");
    }

    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        if (isGunRefitScreen(event.getScreen())) {
            // Resets ModernGunRefitUI state when the refit screen closes, so the next opening
            // starts fresh.
            ModernGunRefitUI.resetState();
        }
    }

    @SubscribeEvent
    public static void onBlockHit(PlayerInteractEvent.LeftClickBlock event) {
        // Client side only. Each hit overwrites the previous one, and the id becomes "" when the
        // block has no registry key.
        if (event.getLevel().isClientSide()) {
            BlockPos pos = event.getPos();
            BlockState state = event.getLevel().getBlockState(pos);
            lastMiningPos = pos;
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            lastMiningBlockId = id != null ? id.toString() : "";
            // Counts as ore if the block carries the common ORES tag or its id contains "ore" or
            // "руда"; for example "minecraft:iron_ore" matches by tag and by name.
            lastMiningIsOre = state.is(net.neoforged.neoforge.common.Tags.Blocks.ORES)
                              || lastMiningBlockId.contains("ore")
                              || lastMiningBlockId.contains("руда");
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // Проверка сломанного блока (туториал)
        if (lastMiningPos != null) {
            // The block counts as mined once its position turns to air or holds a block with a
            // different id, for example stone turning into air.
            BlockState cur = mc.level.getBlockState(lastMiningPos);
            ResourceLocation curId = BuiltInRegistries.BLOCK.getKey(cur.getBlock());
            String curIdStr = curId != null ? curId.toString() : "";
            if (cur.isAir() || !curIdStr.equals(lastMiningBlockId)) {
                // The squared distance limit 64 means within 8 blocks of the block's centre; a
                // change seen from farther away is not reported.
                if (mc.player.distanceToSqr(lastMiningPos.getX() + 0.5, lastMiningPos.getY() + 0.5, lastMiningPos.getZ() + 0.5) <= 64) {
                    TutorialManager.getInstance().onBlockMined(lastMiningBlockId, lastMiningIsOre);
                }
                // Cleared in both cases, so one hit produces at most one report and a distant
                // change does not linger.
                lastMiningPos = null;
            }
        }

        // Called every tick until registration succeeds; after that the flag makes it return at
        // once.
        tryRegisterMinimapRenderer();

        // Runs every 10 ticks (half a second at 20 TPS). Both calls repeat for as long as the
        // player stays in a team or inside a region.
        if (mc.player.tickCount % 10 == 0) {
            // Проверка вступления в команду (туториал)
            if (mc.player.getTeam() != null) {
                TutorialManager.getInstance().onTeamJoined();
            }

            // Проверка входа в регион (туториал)
            for (Region r : ClientShopData.getRegions()) {
                if (r.contains(mc.player.getX(), mc.player.getY(), mc.player.getZ())) {
                    TutorialManager.getInstance().onRegionEntered(r);
                    break;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Sneaking with an empty main hand and right-clicking another player opens
        // MoneyTransferScreen. The screen is opened through tell(), which queues it on the client
        // thread to run after this event has been handled.
        if (event.getLevel().isClientSide() && event.getTarget() instanceof Player target) {
            Player self = event.getEntity();
            // Если игрок присел и кликает ПКМ по другому игроку с пустой рукой
            if (self.isShiftKeyDown() && self.getMainHandItem().isEmpty()) {
                // Открываем экран перевода
                Minecraft.getInstance().tell(() -> {
                    Minecraft.getInstance().setScreen(new MoneyTransferScreen(
                            target.getUUID(),
                            target.getName().getString()
                    ));
                });
                // Cancelled with a SUCCESS result, so the interaction is treated as handled and
                // goes no further.
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            }
        }
    }

    /**
     * Set only after both minimap renderers are added, so they are registered at most once.
     */
    private static boolean minimapRendererRegistered = false;

    /**
     * Adds both renderers to the minimap's over-map handler. Any Throwable, such as the minimap
     * mod's classes being absent, is caught and leaves the flag false, so the next tick tries
     * again.
     */
    public static void tryRegisterMinimapRenderer() {
        if (minimapRendererRegistered) return;
        try {
            if (xaero.common.HudMod.INSTANCE != null && xaero.common.HudMod.INSTANCE.getMinimap() != null) {
                xaero.hud.minimap.element.render.over.MinimapElementOverMapRendererHandler handler =
                        xaero.common.HudMod.INSTANCE.getMinimap().getOverMapRendererHandler();
                if (handler != null) {
                    handler.add(new BattleCraftMinimapElementRenderer());
                    handler.add(new BattleCraftCaptureRadarMinimapRenderer());
                    minimapRendererRegistered = true;
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * The lookup runs once. If the method is still null after the search, it was not found and is
     * never looked up again.
     */
    private static Method xaeroCloseRightClickMethod = null;
    private static boolean xaeroCloseMethodSearched = false;

    /**
     * Looks up the public no-argument closeRightClick method by reflection on the first call and
     * then invokes the cached Method; any error from the lookup or the call is ignored.
     */
    public static void suppressXaeroRightClickMenu(Screen screen) {
        if (screen == null || !screen.getClass().getName().equals("xaero.map.gui.GuiMap")) return;
        if (!xaeroCloseMethodSearched) {
            try {
                xaeroCloseRightClickMethod = screen.getClass().getMethod("closeRightClick");
            } catch (Throwable t) {
            }
            xaeroCloseMethodSearched = true;
        }
        if (xaeroCloseRightClickMethod != null) {
            try {
                xaeroCloseRightClickMethod.invoke(screen);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Uses Screen's modifier helpers first and, if those fail or report false, polls GLFW directly
     * for the left or right Ctrl and Alt keys.
     */
    private static boolean isCtrlAltHeld() {
        try {
            if (Screen.hasControlDown() && Screen.hasAltDown()) {
                return true;
            }
        } catch (Throwable t) {
        }
        long window = Minecraft.getInstance().getWindow().getWindow();
        boolean ctrl = org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL) == org.lwjgl.glfw.GLFW.GLFW_PRESS
                || org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_CONTROL) == org.lwjgl.glfw.GLFW.GLFW_PRESS;
        boolean alt = org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_ALT) == org.lwjgl.glfw.GLFW.GLFW_PRESS
                || org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_ALT) == org.lwjgl.glfw.GLFW.GLFW_PRESS;
        return ctrl && alt;
    }

    @SubscribeEvent
    public static void onScreenMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // An open context menu gets the click first. A click it consumes is cancelled so the
        // screen underneath never sees it.
        if (WorldMapContextMenu.visible) {
            boolean consumed = WorldMapContextMenu.handleClick((int) event.getMouseX(), (int) event.getMouseY(), event.getButton());
            if (consumed) {
                event.setCanceled(true);
                return;
            }
        }

        if (event.getScreen() != null && event.getScreen().getClass().getName().equals("xaero.map.gui.GuiMap")) {
            // Button 1 is the right button. Without Ctrl+Alt the click is cancelled, the map's
            // menu is closed, and the context menu opens for the hovered region or is hidden when
            // no region is hovered. With Ctrl+Alt held the map handles the click itself.
            if (event.getButton() == 1) {

                if (!isCtrlAltHeld()) {
                    event.setCanceled(true);

                    suppressXaeroRightClickMenu(event.getScreen());

                    int mx = (int) event.getMouseX();
                    int my = (int) event.getMouseY();
                    Region hoveredRegion = BattleCraftMapRenderer.getHoveredRegion(mx, my);
                    if (hoveredRegion != null) {
                        WorldMapContextMenu.showForRegion(mx, my, hoveredRegion);
                    } else {
                        WorldMapContextMenu.hide();
                    }
                } else {
                    WorldMapContextMenu.hide();
                }
            }
        }

        // In any container screen, clicks on a slot holding cowaxpack:iff or cowaxpack:parachute
        // are cancelled, so those items cannot be picked up with the mouse.
        if (event.getScreen() instanceof AbstractContainerScreen<?> containerScreen) {
            Slot slot = containerScreen.getSlotUnderMouse();
            if (slot != null && slot.hasItem()) {
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(slot.getItem().getItem());
                if (id != null && (id.toString().equals("cowaxpack:iff") || id.toString().equals("cowaxpack:parachute"))) {
                    event.setCanceled(true);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onScreenMouseRelease(ScreenEvent.MouseButtonReleased.Pre event) {
        if (event.getScreen() != null && event.getScreen().getClass().getName().equals("xaero.map.gui.GuiMap")) {
            // The release is cancelled too, matching the cancelled press, so the map never gets
            // half of a right click.
            if (event.getButton() == 1 && !isCtrlAltHeld()) {
                event.setCanceled(true);
                suppressXaeroRightClickMenu(event.getScreen());
            }
        }
    }

    @SubscribeEvent
    public static void onHotbarSwapKeyPress(ScreenEvent.KeyPressed.Pre event) {
        if (event.getScreen() instanceof AbstractContainerScreen<?> containerScreen) {
            Slot slot = containerScreen.getSlotUnderMouse();
            // Key codes 49 to 57 are GLFW's number keys 1 to 9, which swap the hovered slot with a
            // hotbar slot; the swap is blocked if the hovered slot holds either item.
            if (slot != null && event.getKeyCode() >= 49 && event.getKeyCode() <= 57) {
                if (slot.hasItem()) {
                    ResourceLocation id = BuiltInRegistries.ITEM.getKey(slot.getItem().getItem());
                    if (id != null && (id.toString().equals("cowaxpack:iff") || id.toString().equals("cowaxpack:parachute"))) {
                        event.setCanceled(true);
                        return;
                    }
                }

                // Key '1' (49) maps to index 0. The first nine entries of the inventory's items
                // list are the hotbar, so the swap is also blocked when the target hotbar slot
                // holds one of the items.
                int hotbarIdx = event.getKeyCode() - 49;
                if (net.minecraft.client.Minecraft.getInstance().player != null) {
                    net.minecraft.world.item.ItemStack stackInHotbar = net.minecraft.client.Minecraft.getInstance().player.getInventory().items.get(hotbarIdx);
                    if (!stackInHotbar.isEmpty()) {
                        ResourceLocation idHotbar = BuiltInRegistries.ITEM.getKey(stackInHotbar.getItem());
                        if (idHotbar != null && (idHotbar.toString().equals("cowaxpack:iff") || idHotbar.toString().equals("cowaxpack:parachute"))) {
                            event.setCanceled(true);
                        }
                    }
                }
            }
        }
    }
}
