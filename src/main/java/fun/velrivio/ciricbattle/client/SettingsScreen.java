/*
 * Shows a settings menu of five buttons stacked on a glass card, plus a close cross, and returns
 * to the previous screen when closed. `init` tells `TutorialManager` the screen was opened, then
 * lays out the column. Each button handler changes one `ClientConfig` value, saves it at once and
 * rebuilds its own label from the new value. `render` recomputes the same layout numbers to size
 * the card, so the constants in `init`, `render` and the close-button position must change
 * together.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.client.tutorial.TutorialManager;
import fun.velrivio.ciricbattle.client.ui.components.ModernButton;
import fun.velrivio.ciricbattle.client.ui.components.ModernGlassCard;
import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SettingsScreen extends Screen {
    /**
     * This is the screen that `onClose` switches back to.
     */
    private final Screen lastScreen;

    public SettingsScreen(Screen lastScreen) {
        super(Component.translatable("battlecraft.ui.settings.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // Отслеживаем открытие настроек для туториала
        TutorialManager.getInstance().onSettingsOpened();
        // Отслеживаем открытие экрана настроек для туториала
        TutorialManager.getInstance().onScreenOpened("settings");

        int centerX = this.width / 2;
        int centerY = this.height / 2;

        int buttonWidth = 210;
        int buttonHeight = 24;
        int spacing = 7;
        int buttonCount = 5;
        // With five buttons, totalHeight = 5 * (24 + 7) = 155 and startY = centerY - 77 + 6 =
        // centerY - 71. Button i sits at startY + i * 31.
        int totalHeight = buttonCount * (buttonHeight + spacing);
        int startY = centerY - totalHeight / 2 + 6;

        // Territory Display Mode button
        addRenderableWidget(new ModernButton(
                centerX - buttonWidth / 2,
                startY,
                buttonWidth,
                buttonHeight,
                getTerritoryModeText(),
                btn -> {
                    // The mode is cycled and saved before the label is rebuilt, so the button
                    // shows the mode now in effect.
                    cycleTerritoryMode();
                    btn.setMessage(getTerritoryModeText());
                }
        ).setCornerRadius(6f));

        // Team HUD Display Mode button
        addRenderableWidget(new ModernButton(
                centerX - buttonWidth / 2,
                startY + (buttonHeight + spacing),
                buttonWidth,
                buttonHeight,
                getTeamHUDModeText(),
                btn -> {
                    cycleTeamHUDMode();
                    btn.setMessage(getTeamHUDModeText());
                }
        ).setCornerRadius(6f));

        // Show Teleport Hint button
        Boolean showTeleport = ClientConfig.INSTANCE.showTeleportHint.get();
        // The first label comes from the value read during `init`. The handler reads the config
        // again on each click, so repeated clicks keep alternating instead of reusing the captured
        // value.
        addRenderableWidget(new ModernButton(
                centerX - buttonWidth / 2,
                startY + 2 * (buttonHeight + spacing),
                buttonWidth,
                buttonHeight,
                getOnOffText("battlecraft.ui.settings.teleport_hint", showTeleport),
                btn -> {
                    boolean newVal = !ClientConfig.INSTANCE.showTeleportHint.get();
                    ClientConfig.INSTANCE.showTeleportHint.set(newVal);
                    // Each toggle is saved right away, so leaving through any path keeps the
                    // change.
                    ClientConfig.INSTANCE.showTeleportHint.save();
                    btn.setMessage(getOnOffText("battlecraft.ui.settings.teleport_hint", newVal));
                }
        ).setCornerRadius(6f));

        // Show Buy Hint button
        Boolean showBuy = ClientConfig.INSTANCE.showBuyHint.get();
        addRenderableWidget(new ModernButton(
                centerX - buttonWidth / 2,
                startY + 3 * (buttonHeight + spacing),
                buttonWidth,
                buttonHeight,
                getOnOffText("battlecraft.ui.settings.buy_hint", showBuy),
                btn -> {
                    boolean newVal = !ClientConfig.INSTANCE.showBuyHint.get();
                    ClientConfig.INSTANCE.showBuyHint.set(newVal);
                    ClientConfig.INSTANCE.showBuyHint.save();
                    btn.setMessage(getOnOffText("battlecraft.ui.settings.buy_hint", newVal));
                }
        ).setCornerRadius(6f));

        // Show Tutorial button
        boolean showTut = ClientConfig.INSTANCE.showTutorial.get();
        addRenderableWidget(new ModernButton(
                centerX - buttonWidth / 2,
                startY + 4 * (buttonHeight + spacing),
                buttonWidth,
                buttonHeight,
                getOnOffText("battlecraft.ui.settings.tutorial", showTut),
                btn -> {
                    boolean newVal = !ClientConfig.INSTANCE.showTutorial.get();
                    ClientConfig.INSTANCE.showTutorial.set(newVal);
                    ClientConfig.INSTANCE.showTutorial.save();
                    // Обновляем состояние туториала
                    TutorialManager.getInstance().setEnabled(newVal);
                    // Besides the stored flag, the running `TutorialManager` is switched so the
                    // new setting takes effect in this session.
                    btn.setMessage(getOnOffText("battlecraft.ui.settings.tutorial", newVal));
                }
        ).setCornerRadius(6f));

        // Modern Close Button (X) in top-right corner of the card
        int cardWidth = 250;
        // These values must match `render`: cardWidth 250 and cardTop = startY - 36. They place
        // the cross at btnX = centerX + 125 - 14 - 8 = centerX + 103 and 7px below the card top.
        int cardTop = startY - 36;
        int btnSize = 14;
        int btnX = centerX + cardWidth / 2 - btnSize - 8;
        int btnY = cardTop + 7;

        addRenderableWidget(new ModernCloseButton(btnX, btnY, btnSize, btnSize, btn -> onClose()));
    }

    private void cycleTerritoryMode() {
        ClientConfig.TerritoryDisplayMode current = ClientConfig.INSTANCE.territoryDisplayMode.get();
        ClientConfig.TerritoryDisplayMode[] values = ClientConfig.TerritoryDisplayMode.values();
        // The ordinal wraps around: with N constants, the last one goes back to index 0, so
        // clicking cycles through every mode.
        int nextIndex = (current.ordinal() + 1) % values.length;
        ClientConfig.INSTANCE.territoryDisplayMode.set(values[nextIndex]);
        ClientConfig.INSTANCE.territoryDisplayMode.save();
    }

    private Component getTerritoryModeText() {
        // The mode's translation key is built from the lower-cased enum constant name. Each
        // constant needs a matching `battlecraft.ui.settings.mode.*` entry, or the raw key is
        // shown.
        String modeKey = "battlecraft.ui.settings.mode." + ClientConfig.INSTANCE.territoryDisplayMode.get().name().toLowerCase();
        return Component.translatable("battlecraft.ui.settings.territory_mode", Component.translatable(modeKey));
    }

    private void cycleTeamHUDMode() {
        ClientConfig.TeamHUDDisplayMode current = ClientConfig.INSTANCE.teamHUDDisplayMode.get();
        ClientConfig.TeamHUDDisplayMode[] values = ClientConfig.TeamHUDDisplayMode.values();
        int nextIndex = (current.ordinal() + 1) % values.length;
        ClientConfig.INSTANCE.teamHUDDisplayMode.set(values[nextIndex]);
        ClientConfig.INSTANCE.teamHUDDisplayMode.save();
    }

    private Component getTeamHUDModeText() {
        String modeKey = "battlecraft.ui.settings.mode." + ClientConfig.INSTANCE.teamHUDDisplayMode.get().name().toLowerCase();
        return Component.translatable("battlecraft.ui.settings.team_hud_mode", Component.translatable(modeKey));
    }

    private Component getOnOffText(String key, boolean val) {
        // The coloured on/off word is passed as an argument into the setting's translation string,
        // so only that word is tinted.
        Component valText = val
                ? Component.translatable("battlecraft.ui.settings.on").withStyle(ChatFormatting.GREEN)
                : Component.translatable("battlecraft.ui.settings.off").withStyle(ChatFormatting.RED);
        return Component.translatable(key, valText);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(graphics);

        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Account for 5 buttons
        int buttonHeight = 24;
        int spacing = 7;
        int totalButtonHeight = 5 * (buttonHeight + spacing);
        // This repeats the layout from `init`. The card is 155 + 48 = 203 high and starts at
        // startY - 36. The last button ends at startY + 148, leaving 19px of padding below it.
        int startY = centerY - totalButtonHeight / 2 + 6;

        // Card size
        int cardHeight = totalButtonHeight + 48;
        int cardWidth = 250;
        int cardX = centerX - cardWidth / 2;
        // Top padding: 36px above the start of the buttons for title space
        int cardY = startY - 36;

        ModernGlassCard.draw(graphics, cardX, cardY, cardWidth, cardHeight, 10f, this.title);

        // Кнопки (без super.render: фон базового экрана закрыл бы всё нарисованное выше)
        for (Renderable r : this.renderables) {
            r.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public void onClose() {
        // Closing returns to the screen that opened this one rather than leaving the game with no
        // screen.
        this.minecraft.setScreen(lastScreen);
    }

    /**
     * A borderless close control: when hovered or focused it draws white text over a translucent
     * rounded background, otherwise grey text with no background.
     */
    private static class ModernCloseButton extends Button {
        public ModernCloseButton(int x, int y, int width, int height, OnPress onPress) {
            super(x, y, width, height, Component.empty(), onPress, Button.DEFAULT_NARRATION);
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean isHovered = isHoveredOrFocused();
            int textColor = isHovered ? 0xFFFFFFFF : 0xFF8899A6;
            int hoverBg = isHovered ? 0x40FFFFFF : 0x00000000;

            if (isHovered) {
                Render2DHelper.drawRoundedRect(graphics, getX(), getY(), this.width, this.height, 4f, hoverBg);
            }

            // A 9px font line is centred vertically. For height 14, (14 - 9) / 2 = 2, plus 1 gives
            // a 3px offset from the top.
            graphics.drawCenteredString(Minecraft.getInstance().font, "✕", getX() + this.width / 2, getY() + (this.height - 9) / 2 + 1, textColor);
        }
    }
}
