/*
 * Lists the spawn points of one region as buttons and, when one is chosen, sends the server the
 * region name and the point's position in the list, plays a click and closes. init lays out a
 * close button and one button per spawn centered on screen, moving the list down when it would run
 * off the top. render redraws the panel with flat fills, a title bar showing the region name and a
 * one-pixel border, then draws the widgets itself. The screen does not pause the game.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.network.PacketHandler;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TeleportSelectionScreen extends Screen {

    // Цветовая схема
    private static final int PANEL_BG_COLOR = 0xD0101015;     // ARGB
    private static final int PANEL_BORDER_COLOR = 0xFF2A2A35;  // ARGB

    private static final int BTN_NORMAL_BG = 0xFF181820;
    private static final int BTN_HOVER_BG = 0xFF222230;
    private static final int BTN_BORDER = 0xFF252530;
    private static final int BTN_HOVER_BORDER = 0xFF4488FF;

    // Размеры
    private static final int BUTTON_HEIGHT = 24;
    private static final int GAP = 8;
    private static final int PANEL_WIDTH = 260;

    private final String regionName;
    /**
     * Button order follows this list, and the index sent to the server is the position in it.
     */
    private final List<Region.SpawnPoint> spawns;

    public TeleportSelectionScreen(String regionName, List<Region.SpawnPoint> spawns) {
        super(Component.literal("Teleport Selection"));
        this.regionName = regionName;
        this.spawns = spawns;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Расчет высоты для вертикального центрирования
        int listHeight = spawns.size() * (BUTTON_HEIGHT + GAP);
        int startY = centerY - listHeight / 2;

        // Коррекция, если список слишком длинный и уезжает вверх
        if (startY - 40 < 10) {
            startY = 50;
        }

        // Крестик в правом верхнем углу панели
        // Панель начнется с startY - 40 (если умещается)
        int panelY = startY - 40;
        int closeBtnSize = 12;
        int closeBtnX = centerX + (PANEL_WIDTH / 2) - 20; // чуть смещен
        int closeBtnY = panelY + 10; // внутри отступ

        this.addRenderableWidget(new CloseButton(closeBtnX, closeBtnY, closeBtnSize, closeBtnSize, b -> this.onClose()));

        if (spawns.isEmpty()) {
            return;
        }

        // Кнопки
        int i = 0;
        for (Region.SpawnPoint spawn : spawns) {
            // Unnamed points get a 1-based label, so the third point without a name shows "Point
            // 3".
            String name = spawn.name != null ? spawn.name : "Point " + (i + 1);
            // Copies the counter into a local that does not change, so the lambda captures this
            // point's index rather than the loop counter.
            int index = i;

            // Rows step by BUTTON_HEIGHT + GAP = 32, matching the listHeight used for centering.
            StyledButton btn = new StyledButton(centerX - 100, startY + i * (BUTTON_HEIGHT + GAP), 200, BUTTON_HEIGHT,
                    Component.literal(name),
                    (b) -> {
                        PacketHandler
                                .sendToServer(new fun.velrivio.ciricbattle.network.PacketTeleportToPoint(regionName, index));
                        this.minecraft.getSoundManager()
                                .play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                                        net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0F));
                        this.onClose();
            }, false);
            this.addRenderableWidget(btn);
            i++;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Фон панели
        // Рассчитываем размеры панели на основе кнопок
        int listHeight = Math.max(50, spawns.size() * (BUTTON_HEIGHT + GAP));
        // 80 px beyond the list covers the 30 px title bar plus padding.
        int panelHeight = listHeight + 80; // + заголовок и отступы
        // For non-empty lists this repeats init's math, and the clamp to 10 below matches init's
        // startY of 50, so panel and buttons stay aligned.
        int startY = centerY - listHeight / 2;
        int panelY = startY - 40;
        if (panelY < 10)
            panelY = 10;

        int panelX = centerX - (PANEL_WIDTH / 2);

        // Фон
        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + panelHeight, PANEL_BG_COLOR);
        // Рамка
        drawBorder(graphics, panelX, panelY, PANEL_WIDTH, panelHeight, PANEL_BORDER_COLOR);

        // Заголовок
        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + 30, 0xFF15151A); // Title BG
        // y offset 11 roughly centers the text in the 30 px title bar.
        graphics.drawCenteredString(this.font, "ТЕЛЕПОРТАЦИЯ: " + regionName, centerX, panelY + 11, 0xFFFFFFFF);

        // Пустой стейт
        if (spawns.isEmpty()) {
            graphics.drawCenteredString(this.font, "Нет доступных точек", centerX, centerY, 0xFFAAAAAA);
        }

        // Кнопки (без super.render: фон базового экрана закрыл бы всё нарисованное выше)
        for (Renderable r : this.renderables) {
            r.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    // Вспомогательный метод для рамки
    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color); // Top
        g.fill(x, y + h - 1, x + w, y + h, color); // Bottom
        g.fill(x, y, x + 1, y + h, color); // Left
        g.fill(x + w - 1, y, x + w, y + h, color); // Right
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // === Custom Classes ===

    private class CloseButton extends Button {
        public CloseButton(int x, int y, int w, int h, OnPress onPress) {
            super(x, y, w, h, Component.empty(), onPress, Button.DEFAULT_NARRATION);
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Hover is tested against the raw mouse position only, so keyboard focus does not
            // highlight this button.
            boolean hovered = mouseX >= getX() && mouseY >= getY() && mouseX < getX() + width
                    && mouseY < getY() + height;
            int color = hovered ? 0xFFFFFFFF : 0xFFAAAAAA;

            // Простейший символ крестика текстом
            graphics.drawCenteredString(minecraft.font, "x", getX() + width / 2,
                    getY() + (height - minecraft.font.lineHeight) / 2 + 1, color);
        }
    }

    private class StyledButton extends Button {
        private boolean isDarkened;

        public StyledButton(int x, int y, int w, int h, Component message, OnPress onPress, boolean darkened) {
            super(x, y, w, h, message, onPress, Button.DEFAULT_NARRATION);
            this.isDarkened = darkened;
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = mouseX >= getX() && mouseY >= getY() && mouseX < getX() + width
                    && mouseY < getY() + height;

            // Normal and hover colors come from the class constants; darkening below overrides
            // both.
            int bgColor = hovered ? BTN_HOVER_BG : BTN_NORMAL_BG;
            int borderColor = hovered ? BTN_HOVER_BORDER : BTN_BORDER;
            int textColor = 0xFFEEEEEE;

            if (isDarkened) {
                bgColor = 0xFF100505;
                borderColor = 0xFF331111;
                textColor = 0xFFAAAAAA;
            }

            graphics.fill(getX(), getY(), getX() + width, getY() + height, bgColor);
            drawBorder(graphics, getX(), getY(), width, height, borderColor);

            // Centers the label horizontally and vertically, with the +1 nudging it down by a
            // pixel.
            int tw = minecraft.font.width(getMessage());
            int th = minecraft.font.lineHeight;
            graphics.drawString(minecraft.font, getMessage(), getX() + (width - tw) / 2,
                    getY() + (height - th) / 2 + 1, textColor, false);
        }
    }
}
