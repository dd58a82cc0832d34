/*
 * Shows a full-window screen where the player picks one of 16 fixed squads laid out in a
 * four-column grid, with a close button and a button that opens team selection. Everything is laid
 * out in a logical space that is always 1080 units tall and as wide as the window's aspect ratio
 * allows. render maps that space onto raw window pixels, and the mouse overrides map incoming
 * GUI-scaled mouse positions back into it, so layout, drawing and hit-testing agree. tick polls
 * ClientSquadData and rebuilds every widget through init whenever your squad index or any squad's
 * member list changes.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.client.tutorial.TutorialManager;
import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketRequestJoinSquad;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public class SquadSelectionScreen extends Screen {
    
    /**
     * Fixed logical height that all layout uses. The logical width is derived from the window's
     * aspect ratio, so a 3840x2160 window gives a scale of 2.0 and a logical width of 1920.
     */
    private static final float LOGICAL_HEIGHT = 1080.0f;
    
    private static final int GRADIENT_BG_START = 0xF0050510; 
    private static final int GRADIENT_BG_END = 0xF0080812;   
    private static final int PANEL_BORDER_COLOR = 0xFF2A2A35;
    
    private static final int SQUAD_PANEL_BG = 0xFF181820;
    private static final int SQUAD_PANEL_BORDER = 0xFF252530;
    private static final int SQUAD_PANEL_HOVER_BORDER = 0xFF4488FF;
    private static final int SQUAD_PANEL_FULL_BG = 0xFF100505;
    private static final int SQUAD_PANEL_FULL_BORDER = 0xFF222222;
    
    /**
     * Drives both the name list and the panel loop in init, and is the number of names read from
     * the fixed name array, so it must not exceed that array's length.
     */
    private static final int TOTAL_SQUADS = 16;
    /**
     * A squad counts as full when its member count reaches this value; SquadPanelButton uses that
     * to pick its full-state colors.
     */
    private static final int MAX_PLAYERS_PER_SQUAD = 7;
    private static final int SQUADS_PER_ROW = 4;
    private static final int SQUAD_PANEL_WIDTH = 340;
    private static final int SQUAD_PANEL_HEIGHT = 180;
    private static final int PANEL_GAP = 25;
    
    /**
     * Filled in init, so it stays null until the first init; render shows the empty-state text
     * while it is null or empty.
     */
    private List<String> squadNames;
    /**
     * Snapshot of the per-squad member lists that tick compares against fresh ClientSquadData
     * values to decide whether to rebuild.
     */
    private List<List<String>> squadPlayers;
    private final Screen lastScreen;
    /**
     * Starts at -1 so the first init seeds it from ClientSquadData; after that only tick updates
     * it, and a later init leaves it unchanged.
     */
    private int lastSquadIndex = -1;

    public SquadSelectionScreen(Screen lastScreen) {
        super(Component.literal("Смена отряда"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // Without a level no widgets are added, so the screen shows only its background and title.
        if (this.minecraft == null || this.minecraft.level == null) return;
        
        float windowHeight = this.minecraft.getWindow().getScreenHeight();
        float targetScale = windowHeight / LOGICAL_HEIGHT;
        
        float logicalWidth = this.minecraft.getWindow().getScreenWidth() / targetScale;
        // Overrides the width and height that Screen.init stores, so the rest of this class works
        // in logical units rather than GUI-scaled ones.
        this.width = (int) logicalWidth;
        this.height = (int) LOGICAL_HEIGHT;
        
        this.squadNames = new ArrayList<>();
        this.squadPlayers = ClientSquadData.getSquadMembers();
        if (this.lastSquadIndex == -1) {
            this.lastSquadIndex = ClientSquadData.getYourSquadIndex();
        }
        
        String[] fixedNames = {
            "Alpha", "Bravo", "Charlie", "Delta",
            "Echo", "Foxtrot", "Golf", "Hotel",
            "India", "Juliet", "Kilo", "Lima",
            "Mike", "November", "Oscar", "Papa"
        };
        
        for (int i = 0; i < TOTAL_SQUADS; i++) {
            this.squadNames.add(fixedNames[i]);
        }
        
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        
        // For the constants above: totalWidth = 4*340 + 3*25 = 1435, totalRows = ceil(16/4) = 4,
        // and totalHeight = 4*180 + 3*25 + 80 = 875, where the extra 80 leaves room for the header
        // offset and the bottom button.
        int totalWidth = SQUADS_PER_ROW * SQUAD_PANEL_WIDTH + (SQUADS_PER_ROW - 1) * PANEL_GAP;
        int totalRows = (int) Math.ceil((double) TOTAL_SQUADS / SQUADS_PER_ROW);
        int totalHeight = totalRows * SQUAD_PANEL_HEIGHT + (totalRows - 1) * PANEL_GAP + 80;
        
        int startX = centerX - totalWidth / 2;
        // With a height of 1080 this gives startY = 540 - 437 + 20 = 123. The first panel row
        // starts 40 lower, at 163, and the last row ends at 958, inside the 1040 bottom edge of
        // the container drawn in render.
        int startY = centerY - totalHeight / 2 + 20;
        
        // Координаты внешней границы
        float padding = 40f;
        float containerW = this.width - padding * 2;
        
        int closeBtnSize = 24;
        // Puts the button inside the top-right corner of the 40-unit padded container: x = width -
        // 80 and y = 50.
        int closeBtnX = (int) (this.width - padding - 16 - closeBtnSize);
        int closeBtnY = (int) (padding + 10);
        
        addRenderableWidget(new CloseButton(closeBtnX, closeBtnY, closeBtnSize, closeBtnSize, btn -> onClose()));
        
        int changeTeamBtnWidth = 300;
        int changeTeamBtnHeight = 40;
        int changeTeamBtnX = centerX - changeTeamBtnWidth / 2;
        // For startY 123 this puts the button at y = 978, so it spans 978 to 1018, below the last
        // panel row (which ends at 958).
        int changeTeamBtnY = startY + totalHeight - 20;
        addRenderableWidget(new ChangeTeamButton(changeTeamBtnX, changeTeamBtnY, changeTeamBtnWidth, changeTeamBtnHeight, btn -> {
            // Passes this screen's own parent, not this screen, to the team screen.
            Minecraft.getInstance().setScreen(new TeamSelectionScreen(lastScreen, false));
        }));
        
        for (int i = 0; i < TOTAL_SQUADS; i++) {
            final int squadIndex = i;
            String squadName = this.squadNames.get(i);
            
            int row = i / SQUADS_PER_ROW;
            int col = i % SQUADS_PER_ROW;
            
            int panelX = startX + col * (SQUAD_PANEL_WIDTH + PANEL_GAP);
            // Worked example: squad 5 sits at row 1 and column 1, so panelX = startX + 365 and
            // panelY = startY + 40 + 205.
            int panelY = startY + 40 + row * (SQUAD_PANEL_HEIGHT + PANEL_GAP);
            
            // Squads without an entry in the member data, or all squads when that data is null,
            // get an empty list and show 0/7.
            List<String> members = (squadPlayers != null && i < squadPlayers.size()) ? squadPlayers.get(i) : new ArrayList<>();
            int playerCount = members.size();
            // Marks the player's own squad, which SquadPanelButton disables and draws with its
            // highlight colors.
            boolean isCurrentSquad = ClientSquadData.getYourSquadIndex() == i;
            
            // The same team color is used for every squad name; it falls back to white when the
            // player or their team is missing.
            ChatFormatting teamColor = (minecraft.player != null && minecraft.player.getTeam() != null)
                    ? minecraft.player.getTeam().getColor() : ChatFormatting.WHITE;
            
            SquadPanelButton btn = new SquadPanelButton(
                panelX, panelY,
                SQUAD_PANEL_WIDTH, SQUAD_PANEL_HEIGHT,
                squadName, playerCount, MAX_PLAYERS_PER_SQUAD,
                members, teamColor, isCurrentSquad,
                button -> {
                    if (minecraft.player != null && minecraft.player.getTeam() != null) {
                        // Checked again at click time because the game state can change between
                        // rebuilds, while the button's enabled state is fixed when it is built.
                        if (!ClientTeamData.isGameActive()) {
                            minecraft.player.displayClientMessage(Component.literal("Игра не запущена")
                                .withStyle(ChatFormatting.RED), false);
                            return;
                        }
                        // Only sends the request. The grid changes once ClientSquadData reports
                        // new membership, which tick detects.
                        PacketHandler.sendToServer(new PacketRequestJoinSquad(squadIndex));
                        // The tutorial is notified as soon as the request is sent, not when the
                        // server applies it.
                        TutorialManager.getInstance().onSquadJoined();
                        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    } else {
                        minecraft.player.displayClientMessage(Component.literal("Вы должны быть в команде для смены отряда")
                            .withStyle(ChatFormatting.RED), false);
                    }
                }
            );
            addRenderableWidget(btn);
        }
    }
    
    @Override
    public void tick() {
        super.tick();
        int currentSquadIndex = ClientSquadData.getYourSquadIndex();
        List<List<String>> currentSquadPlayers = ClientSquadData.getSquadMembers();
        
        boolean dataChanged = false;
        // Any change in your squad index triggers a rebuild, which also moves the disabled and
        // highlighted state to the new panel.
        if (currentSquadIndex != lastSquadIndex) {
            dataChanged = true;
            lastSquadIndex = currentSquadIndex;
        }
        
        if (currentSquadPlayers != null && squadPlayers != null) {
            if (currentSquadPlayers.size() != squadPlayers.size()) {
                dataChanged = true;
            } else {
                for (int i = 0; i < currentSquadPlayers.size(); i++) {
                    // List equality depends on order, so the same members in a new order also
                    // count as a change and cause a rebuild.
                    if (!currentSquadPlayers.get(i).equals(squadPlayers.get(i))) {
                        dataChanged = true;
                        break;
                    }
                }
            }
        } else if (currentSquadPlayers != squadPlayers) {
            dataChanged = true;
        }
        
        if (dataChanged) {
            squadPlayers = currentSquadPlayers;
            // Screen.init(Minecraft, int, int) clears the existing widgets and calls init again,
            // so every panel is rebuilt with the new counts and members.
            this.init(minecraft, minecraft.getWindow().getScreenWidth(), minecraft.getWindow().getScreenHeight());
        }
    }
    
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        float guiScale = (float) this.minecraft.getWindow().getGuiScale();
        float windowWidth = this.minecraft.getWindow().getScreenWidth();
        float windowHeight = this.minecraft.getWindow().getScreenHeight();
        float targetScale = windowHeight / LOGICAL_HEIGHT;
        
        graphics.pose().pushPose();
        
        // The first scale undoes the GUI scale so one unit is a raw pixel; the second applies the
        // height-based scale so one unit is one logical unit.
        graphics.pose().scale(1.0F / guiScale, 1.0F / guiScale, 1.0F);
        graphics.pose().scale(targetScale, targetScale, 1.0F);
        
        float logicalW = windowWidth / targetScale;
        float logicalH = LOGICAL_HEIGHT;
        float padding = 40f;
        float containerW = logicalW - padding * 2;
        float containerH = logicalH - padding * 2;

        float startX = padding;
        float startY = padding;
        
        // 1. Фон основной панели с градиентом
        graphics.fillGradient((int)startX, (int)startY, (int)(startX + containerW), (int)(startY + containerH), 
            GRADIENT_BG_START, GRADIENT_BG_END);
        
        // 2. Обводка основной
        Render2DHelper.drawRoundedBorder(graphics, startX, startY, containerW, containerH, 12f, 1.0f, PANEL_BORDER_COLOR);
        
        // The title is drawn 3x larger, centered at logical x = logicalW / 2 and 70 units from the
        // top.
        graphics.pose().pushPose();
        graphics.pose().translate(logicalW / 2f, startY + 30, 0);
        graphics.pose().scale(3.0f, 3.0f, 1.0f);
        graphics.drawCenteredString(this.font, "СМЕНА ОТРЯДА", 0, 0, 0xFFFFFFFF);
        graphics.pose().popPose();
        
        // 4. Список рендерится виджетами (см. цикл ниже)
        
        if (squadNames == null || squadNames.isEmpty()) {
            graphics.drawCenteredString(this.font, "Нет доступных отрядов", (int)(logicalW/2), (int)(logicalH/2), 0xFFAAAAAA);
        }
        
        // Converts GUI-scaled mouse coordinates into logical ones, the same conversion
        // transformMouseX and transformMouseY apply, so hover checks match the positions widgets
        // were laid out at.
        float lMouseX = mouseX * guiScale / targetScale;
        float lMouseY = mouseY * guiScale / targetScale;
        
        // Кнопки (без super.render: фон базового экрана закрыл бы всё нарисованное выше)
        for (Renderable r : this.renderables) {
            r.render(graphics, (int)lMouseX, (int)lMouseY, partialTick);
        }
        
        // Matches the first pushPose, so the scaling does not reach anything drawn after this
        // screen.
        graphics.pose().popPose();
    }
    
    /**
     * Draws a one-pixel outline as four fills, top and bottom strips and then left and right
     * strips, all inside the w by h box.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks are converted into logical coordinates before the base screen hit-tests widgets
        // that were placed in logical units.
        return super.mouseClicked(transformMouseX(mouseX), transformMouseY(mouseY), button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return super.mouseReleased(transformMouseX(mouseX), transformMouseY(mouseY), button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        double scale = getScaleFactor();
        // Drag deltas are divided by targetScale/guiScale, which equals multiplying by
        // guiScale/targetScale, the same factor applied to the positions.
        return super.mouseDragged(transformMouseX(mouseX), transformMouseY(mouseY), button, dragX / scale, dragY / scale);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the position is converted; scroll amounts are passed through unchanged.
        return super.mouseScrolled(transformMouseX(mouseX), transformMouseY(mouseY), scrollX, scrollY);
    }

    private double transformMouseX(double mouseX) {
        if (this.minecraft == null) return mouseX;
        float guiScale = (float) this.minecraft.getWindow().getGuiScale();
        float windowHeight = this.minecraft.getWindow().getScreenHeight();
        float targetScale = windowHeight / LOGICAL_HEIGHT;
        // Example: with a GUI scale of 2 and a 1080-pixel-tall window the target scale is 1, so a
        // mouse x of 100 becomes logical x 200.
        return mouseX * guiScale / targetScale;
    }

    private double transformMouseY(double mouseY) {
        if (this.minecraft == null) return mouseY;
        float guiScale = (float) this.minecraft.getWindow().getGuiScale();
        float windowHeight = this.minecraft.getWindow().getScreenHeight();
        float targetScale = windowHeight / LOGICAL_HEIGHT;
        return mouseY * guiScale / targetScale;
    }

    private double getScaleFactor() {
        // Falls back to 1.0, which leaves drag deltas unscaled, when no client is attached.
        if (this.minecraft == null) return 1.0;
        float guiScale = (float) this.minecraft.getWindow().getGuiScale();
        float windowHeight = this.minecraft.getWindow().getScreenHeight();
        return targetScale(windowHeight) / guiScale;
    }
    
    private float targetScale(float windowHeight) { return windowHeight / LOGICAL_HEIGHT; }
    
    @Override
    public void onClose() { minecraft.setScreen(lastScreen); }
    
    private class CloseButton extends Button {
        public CloseButton(int x, int y, int w, int h, OnPress onPress) {
            super(x, y, w, h, Component.empty(), onPress, DEFAULT_NARRATION);
        }
        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Hover or keyboard focus both switch the glyph to the brighter color and add the
            // translucent rounded backdrop.
            boolean hovered = isHoveredOrFocused();
            int color = hovered ? 0xFFFFFFFF : 0xFF8899A6;
            
            if (hovered) {
                Render2DHelper.drawRoundedRect(graphics, getX(), getY(), width, height, 4f, 0x40FFFFFF);
            }
            
            graphics.pose().pushPose();
            graphics.pose().translate(getX() + width/2, getY() + height/2, 0);
            graphics.pose().scale(2.0f, 2.0f, 1.0f);
            Font font = minecraft.font;
            // Shifting up by half the line height roughly centers the glyph vertically on the
            // translated button center.
            graphics.drawCenteredString(font, "✕", 0, -font.lineHeight/2 + 1, color);
            graphics.pose().popPose();
        }
    }
    
    private class SquadPanelButton extends Button {
        private final String squadName;
        private final int playerCount;
        private final int maxPlayers;
        private final List<String> players;
        private final ChatFormatting teamColor;
        private final boolean isCurrentSquad;
        
        public SquadPanelButton(int x, int y, int w, int h, String squadName, int playerCount, int maxPlayers,
                              List<String> players, ChatFormatting teamColor, boolean isCurrentSquad, OnPress onPress) {
            super(x, y, w, h, Component.empty(), onPress, DEFAULT_NARRATION);
            this.squadName = squadName;
            this.playerCount = playerCount;
            this.maxPlayers = maxPlayers;
            this.players = players;
            this.teamColor = teamColor;
            this.isCurrentSquad = isCurrentSquad;
            // The panel is enabled only when this is not the player's own squad, the game is
            // active and the player has a team. The other two states are read once here, so later
            // changes only show after tick rebuilds the panels.
            boolean playerInTeam = minecraft != null && minecraft.player != null && minecraft.player.getTeam() != null;
            if (isCurrentSquad || !ClientTeamData.isGameActive() || !playerInTeam) active = false;
        }
        
        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = isHoveredOrFocused();
            boolean isFull = playerCount >= maxPlayers;
            
            // A full panel keeps its dimmed colors even when hovered, so hover feedback only
            // appears on panels with room.
            int bgColor = isFull ? 0xF0100D14 : (hovered ? 0xF01C2433 : 0xF0131822);
            int borderColor = isFull ? 0xFF221C28 : (hovered ? 0xFF38BDF8 : 0xFF273449);
            
            // The own-squad colors override both the full and hover choices.
            if (isCurrentSquad) {
                bgColor = 0xF01E293B;
                borderColor = 0xFF38BDF8;
            }

            float radius = 10f;
            
            if (hovered && !isFull && !isCurrentSquad) {
                Render2DHelper.drawDropShadow(graphics, getX(), getY(), width, height, radius, 12f, 0x5038BDF8);
            }
            
            Render2DHelper.drawRoundedRect(graphics, getX(), getY(), width, height, radius, bgColor);
            Render2DHelper.drawRoundedBorder(graphics, getX(), getY(), width, height, radius, 1.0f, borderColor);

            graphics.pose().pushPose();
            graphics.pose().translate(getX() + width/2, getY() + 15, 0);
            graphics.pose().scale(2.5f, 2.5f, 1.0f);
            // ChatFormatting.getColor is null for formatting codes that are not colors, so those
            // fall back to white.
            int colorValue = teamColor.getColor() != null ? teamColor.getColor() : 0xFFFFFFFF;
            graphics.drawCenteredString(minecraft.font, squadName, 0, 0, colorValue);
            graphics.pose().popPose();
            
            graphics.pose().pushPose();
            graphics.pose().translate(getX() + width/2, getY() + 45, 0);
            graphics.pose().scale(1.5f, 1.5f, 1.0f);
            String countText = playerCount + "/" + maxPlayers;
            int countColor = isFull ? 0xFF666666 : 0xFF94A3B8;
            graphics.drawCenteredString(minecraft.font, countText, 0, 0, countColor);
            graphics.pose().popPose();
            
            int yOffset = 70; int maxNames = 7;
            graphics.pose().pushPose();
            float nameScale = 1.2f;
            // Text is drawn under a 1.2x scale, so the logical target positions below are divided
            // by nameScale to land at the same spot.
            graphics.pose().scale(nameScale, nameScale, 1.0f);
            // Row y offsets start at 70 and step by 14, so seven names fill offsets 70 to 154 and
            // the overflow marker sits at 168, inside the 180-unit panel.
            for (int i = 0; i < Math.min(players.size(), maxNames); i++) {
                String playerName = players.get(i);
                // Names longer than 16 characters are cut to their first 14 plus an ellipsis, so a
                // 20-character name is shown as 17 characters.
                if (playerName.length() > 16) playerName = playerName.substring(0, 14) + "...";
                float textX = (getX() + 15) / nameScale;
                float textY = (getY() + yOffset) / nameScale;
                graphics.drawString(minecraft.font, "• " + playerName, (int)textX, (int)textY, 0xFFCBD5E1, false);
                yOffset += 14;
            }
            // Signals that there are more than seven members, since only the first seven names are
            // listed.
            if (players.size() > maxNames) {
                float textX = (getX() + 15) / nameScale;
                float textY = (getY() + yOffset) / nameScale;
                graphics.drawString(minecraft.font, "...", (int)textX, (int)textY, 0xFFAAAAAA, false);
            }
            graphics.pose().popPose();
        }
    }
    
    private class ChangeTeamButton extends Button {
        public ChangeTeamButton(int x, int y, int w, int h, OnPress onPress) {
            super(x, y, w, h, Component.literal("Сменить команду"), onPress, DEFAULT_NARRATION);
        }
        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = isHoveredOrFocused();
            int textColor = hovered ? 0xFFFFFFFF : 0xFFCBD5E1;
            int bgColor = hovered ? 0xF01C2433 : 0xF0131822;
            int borderColor = hovered ? 0xFF38BDF8 : 0xFF273449;
            
            float radius = 8f;
            
            if (hovered) Render2DHelper.drawDropShadow(graphics, getX(), getY(), width, height, radius, 10f, 0x6038BDF8);
            Render2DHelper.drawRoundedRect(graphics, getX(), getY(), width, height, radius, bgColor);
            Render2DHelper.drawRoundedBorder(graphics, getX(), getY(), width, height, radius, 1.0f, borderColor);
            
            graphics.pose().pushPose();
            // For the 40-unit-tall button this places the label's top 12 units below the button's
            // top edge before the 2.5x text scale is applied.
            graphics.pose().translate(getX() + width/2, getY() + (height - 20)/2f + 2, 0);
            graphics.pose().scale(2.5f, 2.5f, 1.0f);
            graphics.drawCenteredString(minecraft.font, getMessage(), 0, 0, textColor);
            graphics.pose().popPose();
        }
    }
}
