/*
 * Shows a modal list of the scoreboard's colored teams, one button per team labelled with its
 * display name and how many online players belong to it, and pressing a button asks the server to
 * join that team. init reads the scoreboard and the client's player list and builds the widgets,
 * so counts are a snapshot taken whenever the screen is (re)initialised. render recomputes the
 * panel size from availableTeams, draws a glass card, then draws the widgets itself. The player's
 * current team cannot be pressed, and while ClientTeamData reports no active game every team
 * button is inactive and dimmed. A close button and an optional skip button both lead to onClose,
 * which returns to the previous screen when one was given.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.util.TeamTranslationHelper;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class TeamSelectionScreen extends Screen {

    // Цветовая схема (DarkMode)
    private static final int PANEL_BG_COLOR = 0xD0101015;     // Самый темный, тяжелый фон
    private static final int PANEL_BORDER_COLOR = 0xFF2A2A35;  // Тонкая контурная линия

    private static final int BTN_NORMAL_BG = 0xFF181820;      // Более темный фон кнопки
    private static final int BTN_HOVER_BG = 0xFF222230;        // Подсветка при наведении
    private static final int BTN_BORDER = 0xFF252530;          // Тонкая граница
    private static final int BTN_HOVER_BORDER = 0xFF4488FF;    // Граница при наведении

    // Размеры
    private static final int BUTTON_HEIGHT = 24;
    private static final int GAP = 8;
    private static final int PANEL_WIDTH = 260;

    /**
     * Filled by init; stays null if init returned early without a world, which render checks
     * before using it.
     */
    private java.util.List<net.minecraft.world.scores.PlayerTeam> availableTeams;
    private final Screen lastScreen;
    /**
     * Adds the skip button, whose press is still gated on the client by permission level 2.
     */
    private final boolean canSkip;

    public TeamSelectionScreen(Screen lastScreen, boolean canSkip) {
        super(Component.literal("Выбор команды"));
        this.lastScreen = lastScreen;
        this.canSkip = canSkip;
    }

    @Override
    protected void init() {
        // Without a world there is no scoreboard to read, so no widgets are added at all.
        if (minecraft == null || minecraft.level == null) return;

        // Teams whose color id is negative are dropped, and sorting by internal name keeps button
        // order independent of the scoreboard's iteration order.
        net.minecraft.world.scores.Scoreboard scoreboard = minecraft.level.getScoreboard();
        // Исключаем команды без цвета
        this.availableTeams = scoreboard.getPlayerTeams().stream()
                .filter(t -> t.getColor().getId() >= 0)
                .sorted(java.util.Comparator.comparing(net.minecraft.world.scores.PlayerTeam::getName))
                .collect(java.util.stream.Collectors.toList());

        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Рассчитываем стартовую высоту списка
        int listHeight = availableTeams.size() * (BUTTON_HEIGHT + GAP);
        // Centers the list vertically, e.g. 3 teams give listHeight 3 * 32 = 96, and on a 240-high
        // screen startY = 120 - 48 = 72.
        int startY = centerY - listHeight / 2;

        // Крестик
        int panelY = startY - 40;
        int closeBtnSize = 12;
        // Places the cross 20 px left of the panel's right edge (centerX + 130 - 20); with startY
        // 72 the panel top is 32 and the cross sits at y 42.
        int closeBtnX = centerX + (PANEL_WIDTH / 2) - 20;
        int closeBtnY = panelY + 10;
        this.addRenderableWidget(new CloseButton(closeBtnX, closeBtnY, closeBtnSize, closeBtnSize));

        // Добавляем кнопку пропуска для админов (если разрешено)
        if (canSkip) {
            int skipBtnX = centerX - 40;
            // The skip button is 80 wide, centered by the -40 offset, and sits 20 px below the
            // last team row.
            int skipBtnY = startY + listHeight + 20;
            this.addRenderableWidget(Button.builder(Component.literal("Пропустить"), (btn) -> {
                // If the player lacks permission level 2 the press does nothing and the screen
                // stays open.
                if (minecraft.player != null && minecraft.player.hasPermissions(2)) {
                    this.onClose();
                }
            }).bounds(skipBtnX, skipBtnY, 80, 20).build());
        }

        // Close and skip buttons are added before this return so an empty team list can still be
        // dismissed.
        if (availableTeams.isEmpty()) return;

        // Counts members per team name from the client's tab list; players without a team are not
        // counted anywhere.
        Map<String, Integer> onlineCounts = new HashMap<>();
        if (minecraft.getConnection() != null) {
            for (PlayerInfo info : minecraft.getConnection().getOnlinePlayers()) {
                if (info.getTeam() != null) {
                    String tName = info.getTeam().getName();
                    onlineCounts.put(tName, onlineCounts.getOrDefault(tName, 0) + 1);
                }
            }
        }

        int i = 0;
        for (net.minecraft.world.scores.PlayerTeam team : availableTeams) {
            String teamName = team.getName();
            int playerCount = onlineCounts.getOrDefault(teamName, 0);
            String translatedName = TeamTranslationHelper
                    .getTeamDisplayName(teamName, minecraft.level != null ? minecraft.level.getScoreboard() : null);
            Component btnText = Component.literal(translatedName + " - " + playerCount + " чел.")
                    .withStyle(team.getColor());

            int bx = centerX - 100;
            // 32 equals BUTTON_HEIGHT + GAP, so rows line up with the listHeight used to compute
            // startY.
            int by = startY + i * 32;

            boolean isCurrentTeam = false;
            if (minecraft.player != null && minecraft.player.getTeam() != null) {
                if (minecraft.player.getTeam().getName().equals(teamName)) {
                    isCurrentTeam = true;
                }
            }

            // The current team's button is inactive but not darkened, so it keeps the normal
            // colors while ignoring clicks.
            boolean disabled = isCurrentTeam;
            boolean darkened = false;

            // With no active game, every team button, including the current one, is both inactive
            // and drawn dimmed.
            if (!ClientTeamData.isGameActive()) {
                disabled = true;
                darkened = true;
            }

            // The press sends the join request, plays the UI click, and closes; which team the
            // player ends up in is decided by the server.
            StyledButton btn = new StyledButton(bx, by, 200, BUTTON_HEIGHT, btnText, b -> {
                fun.velrivio.ciricbattle.network.PacketHandler.sendToServer(
                        new fun.velrivio.ciricbattle.network.PacketRequestJoinTeam(teamName));
                minecraft.getSoundManager()
                        .play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                                net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0F));
                this.onClose();
            }, darkened);

            if (disabled) {
                btn.active = false;
            }

            this.addRenderableWidget(btn);
            i++;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(graphics);

        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Layout is recomputed from availableTeams rather than kept from init; the 50 px minimum
        // leaves room for the empty-state text, e.g. 0 teams give listHeight 50, panelHeight 110
        // and panelY = centerY - 55.
        int listHeight = Math.max(50, (availableTeams != null ? availableTeams.size() : 0) * (BUTTON_HEIGHT + GAP));
        int panelHeight = listHeight + 60;
        int panelY = centerY - (listHeight / 2) - 30;
        // 130 is half of PANEL_WIDTH, so the card is horizontally centered.
        int panelX = centerX - 130;

        // Рисуем современную стеклянную карту
        fun.velrivio.ciricbattle.client.ui.components.ModernGlassCard.draw(
                graphics, panelX, panelY, PANEL_WIDTH, panelHeight,
                10, Component.literal("ВЫБОР КОМАНДЫ"));

        if (availableTeams == null || availableTeams.isEmpty()) {
            graphics.drawCenteredString(this.font, "Нет доступных команд", centerX, centerY, 0xFFAAAAAA);
        }

        // Кнопки (без super.render: фон базового экрана закрыл бы всё нарисованное выше)
        for (Renderable r : this.renderables) {
            r.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true;
    }

    @Override
    public void onClose() {
        // Going back to the screen that opened this one; without it the default close behavior of
        // Screen applies.
        if (lastScreen != null) {
            this.minecraft.setScreen(lastScreen);
        } else {
            super.onClose();
        }
    }

    /**
     * Draws only a cross glyph plus a translucent rounded highlight; isHoveredOrFocused makes
     * keyboard focus highlight it too.
     */
    private class CloseButton extends Button {
        public CloseButton(int x, int y, int w, int h) {
            super(x, y, w, h, Component.empty(), b -> TeamSelectionScreen.this.onClose(), Button.DEFAULT_NARRATION);
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = isHoveredOrFocused();
            int color = hovered ? 0xFFFFFFFF : 0xFF8899A6;
            if (hovered)
                Render2DHelper.drawRoundedRect(graphics, getX(), getY(), width, height, 4, 0x40FFFFFF);
            graphics.drawCenteredString(TeamSelectionScreen.this.minecraft.font, "✕", getX() + width / 2,
                    getY() + (height - TeamSelectionScreen.this.minecraft.font.lineHeight) / 2 + 1, color);
        }
    }

    /**
     * Team button with rounded corners whose text carries the team's color style from the label.
     */
    private class StyledButton extends Button {
        private final boolean isDarkened;

        public StyledButton(int x, int y, int w, int h, Component message, OnPress onPress, boolean darkened) {
            super(x, y, w, h, message, onPress, Button.DEFAULT_NARRATION);
            this.isDarkened = darkened;
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = isHoveredOrFocused();

            int bgColor = hovered ? 0xF01C2433 : 0xF0131822; // Синеватый дарк
            int borderColor = hovered ? 0xFF38BDF8 : 0xFF273449; // Акцентный
            int textColor = hovered ? 0xFFFFFFFF : 0xFFCBD5E1;

            // Darkened colors replace the hover colors entirely, and the drop shadow below is
            // skipped for darkened buttons.
            if (isDarkened) {
                bgColor = 0xF00D0F14;
                borderColor = 0xFF1C222E;
                textColor = 0xFF666666;
            }

            float radius = 6;

            // Дроп тень при наведении
            if (hovered && !isDarkened) {
                Render2DHelper.drawDropShadow(graphics, getX(), getY(), width, height, radius, 8f, 0x5038BDF8);
            }

            Render2DHelper.drawRoundedRect(graphics, getX(), getY(), width, height, radius, bgColor);
            Render2DHelper.drawRoundedBorder(graphics, getX(), getY(), width, height, radius, 1f, borderColor);

            // Text is centered by measuring its width; the +1 nudges it down so it looks
            // vertically centered in the 24 px button.
            int tw = TeamSelectionScreen.this.minecraft.font.width(getMessage());
            int th = TeamSelectionScreen.this.minecraft.font.lineHeight;
            graphics.drawString(TeamSelectionScreen.this.minecraft.font, getMessage(), getX() + (width - tw) / 2,
                    getY() + (height - th) / 2 + 1, textColor, false);
        }
    }
}
