// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.tacz.guns.client.input.RefitKey;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;
import xaero.map.controls.ControlsRegister;

/**
 * The client of the one JVM. Nothing is drawn and no device exists: the stand-in entry points below are how a launcher
 * (or a test) plays the window, the keyboard and the mouse. The window is 1280x720 pixels at GUI scale 2, so
 * screens and the HUD are 640x360 GUI pixels, the unit of every coordinate below.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    private final Window window = new Window(1280, 720, 2);
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private ClientPacketListener connection;
    private double mouseX = -1, mouseY = -1;

    private Minecraft() {}

    /**
     * In this stub this is null until createStandIn runs; the game sets the instance when it
     * builds the client.
     */
    public static Minecraft getInstance() { return instance; }

    /**
     * Stand-in entry: creates the client, with the key mappings and key listeners of the other client mods that the
     * stand-in carries (Xaero's World Map key M opens its map, TaCZ's refit key Z opens the refit screen for a held gun).
     * The launcher then posts RegisterKeyMappingsEvent(options) and RegisterGuiLayersEvent(gui.layers()) on the mod bus.
     */
    public static Minecraft createStandIn() {
        if (instance == null) {
            NeoForge.EVENT_BUS.addListener(InputEvent.Key.class, ControlsRegister::onKeyInput);
            NeoForge.EVENT_BUS.addListener(InputEvent.Key.class, RefitKey::onKeyInput);
        }
        instance = new Minecraft();
        instance.options.add(ControlsRegister.keyOpenMap);
        instance.options.add(RefitKey.REFIT_KEY);
        return instance;
    }

    /** Stand-in entry: the local player enters the world (posts ClientPlayerNetworkEvent.LoggingIn). */
    public void joinWorld(LocalPlayer player, ClientLevel level, ClientPacketListener connection) {
        this.player = player;
        this.level = level;
        this.connection = connection;
        level.addPlayer(player);
        post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** Stand-in entry: the local player leaves the world (posts ClientPlayerNetworkEvent.LoggingOut). */
    public void leaveWorld() {
        setScreen(null);
        if (player != null) post(new ClientPlayerNetworkEvent.LoggingOut());
        player = null;
        level = null;
        connection = null;
    }

    /** Stand-in entry: one client tick (ClientTickEvent.Pre, the screen's tick, the player's tick count, ClientTickEvent.Post). */
    public void tickClient() {
        post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        if (player != null) player.tickCount++;
        post(new ClientTickEvent.Post());
    }

    /** Stand-in entry: draws one frame (the HUD layers in game, then the open screen) and returns its text, one "x,y text" a line. */
    public String renderFrameText() {
        GuiGraphics graphics = new GuiGraphics(this);
        int mx = (int) mouseX, my = (int) mouseY;
        if (player != null && level != null && !options.hideGui) gui.render(graphics, DeltaTracker.ONE);
        Screen s = screen;
        if (s != null) {
            if (!post(new ScreenEvent.Render.Pre(s, graphics, mx, my, 1f)).isCanceled()) s.render(graphics, mx, my, 1f);
            post(new ScreenEvent.Render.Post(s, graphics, mx, my, 1f));
        }
        return String.join("\n", graphics.recordedText());
    }

    /** Stand-in entry: a key press and release (GLFW key code; modifiers are GLFW_MOD_* bits, whose keys are held meanwhile). */
    public void pressKey(int glfwKey, int modifiers) {
        holdKey(glfwKey, modifiers, true);
        holdKey(glfwKey, modifiers, false);
    }

    /**
     * Stand-in entry: a key goes down or up, as the game's keyboard handler takes it: an open screen gets the press first
     * (ScreenEvent.KeyPressed.Pre, then Screen.keyPressed; if either takes it, nothing else happens); Escape with no screen
     * opens the game menu; otherwise the key mappings get it, then InputEvent.Key is posted.
     */
    public void holdKey(int glfwKey, int modifiers, boolean down) {
        if ((modifiers & GLFW.GLFW_MOD_SHIFT) != 0) GLFW.standInSetKey(GLFW.GLFW_KEY_LEFT_SHIFT, down);
        if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0) GLFW.standInSetKey(GLFW.GLFW_KEY_LEFT_CONTROL, down);
        if ((modifiers & GLFW.GLFW_MOD_ALT) != 0) GLFW.standInSetKey(GLFW.GLFW_KEY_LEFT_ALT, down);
        GLFW.standInSetKey(glfwKey, down);
        Screen s = screen;
        if (down && s != null && (post(new ScreenEvent.KeyPressed.Pre(s, glfwKey)).isCanceled()
                || s.keyPressed(glfwKey, 0, modifiers))) return;
        if (!down) KeyMapping.release(glfwKey);
        else if (s == null && glfwKey == GLFW.GLFW_KEY_ESCAPE && player != null) setScreen(new PauseScreen(true));
        else KeyMapping.click(glfwKey);
        post(new InputEvent.Key(glfwKey, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, modifiers));
    }

    /** Stand-in entry: a mouse click (press and release) at GUI coordinates; button 0 left, 1 right. A frame is drawn with the mouse there first, as the game draws frames while the mouse moves. */
    public void click(double x, double y, int button) {
        moveMouse(x, y);
        if (screen != null) renderFrameText();
        Screen s = screen;
        if (s != null && !post(new ScreenEvent.MouseButtonPressed.Pre(s, x, y, button)).isCanceled()) s.mouseClicked(x, y, button);
        s = screen;
        if (s != null && !post(new ScreenEvent.MouseButtonReleased.Pre(s, button)).isCanceled()) s.mouseReleased(x, y, button);
    }

    /** Stand-in entry: the mouse moves (what is hovered in the next frame). */
    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    /** Stand-in entry: the mouse wheel at GUI coordinates; positive delta scrolls up. */
    public void scroll(double x, double y, double delta) {
        moveMouse(x, y);
        Screen s = screen;
        if (s != null && !post(new ScreenEvent.MouseScrolled.Pre(s, x, y, 0, delta)).isCanceled()) s.mouseScrolled(x, y, 0, delta);
    }

    /** Stand-in entry: typed characters, given to the open screen (its focused text field). */
    public void typeText(String text) {
        for (char c : text.toCharArray()) if (screen != null) screen.charTyped(c, 0);
    }

    /** Opens the screen (or closes the open one with null): the old one is removed(), the new one is init() for the window. */
    public void setScreen(Screen newScreen) {
        Screen old = screen;
        if (old != null && newScreen != old) {
            old.removed();
            post(new ScreenEvent.Closing(old));
        }
        // A null screen stays null in this stub; the game shows the title screen when no world is
        // loaded, or the death screen for a dead player.
        screen = newScreen;
        if (newScreen != null) {
            KeyMapping.releaseAll();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public Window getWindow() { return window; }

    public SoundManager getSoundManager() { return soundManager; }

    public ClientPacketListener getConnection() { return connection; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    /** One thread here: the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    /** One thread here: the task runs at once. */
    public void tell(Runnable task) {
        // The game's tell always queues the task for a later pass of its event loop rather than
        // running it inside the call.
        task.run();
    }

    private static <T extends Event> T post(T event) {
        return NeoForge.EVENT_BUS.post(event);
    }
}
