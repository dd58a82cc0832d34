// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import xaero.common.HudMod;

/** The HUD: named layers drawn in order. Of the game's own layers only the player list (while its key is held) draws text. */
public class Gui {
    private final Minecraft minecraft;
    private final List<NamedLayer> layers = new ArrayList<>();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        layers.add(new NamedLayer(VanillaGuiLayers.HOTBAR, (g, d) -> {}));
        layers.add(new NamedLayer(ResourceLocation.fromNamespaceAndPath("xaerominimap", "minimap"),
                (g, d) -> HudMod.INSTANCE.getMinimap().render(g)));
        layers.add(new NamedLayer(VanillaGuiLayers.TAB_LIST, this::renderTabList));
    }

    /** Stand-in: the layers in drawing order, as RegisterGuiLayersEvent fills them. */
    public List<NamedLayer> layers() { return layers; }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        for (NamedLayer layer : layers) {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer.name())).isCanceled())
                layer.layer().render(guiGraphics, deltaTracker);
        }
    }

    private void renderTabList(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (!minecraft.options.keyPlayerList.isDown() || minecraft.getConnection() == null) return;
        int y = 10;
        for (PlayerInfo info : minecraft.getConnection().getOnlinePlayers()) {
            guiGraphics.drawCenteredString(minecraft.font, info.getProfile().getName(), guiGraphics.guiWidth() / 2, y, -1);
            y += 9;
        }
    }

    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {
    }
}
