/*
 * Builds a client-side scrollable panel that lists account upgrades from ClientUpgradesData, one
 * card per entry, each with its own upgrade button. init lays out the close button and one
 * UpgradeButton per entry. It also records the viewport bounds (scrollStartY, scrollEndY) and
 * maxScroll, which render, renderCards and the buttons all share. Scrolling changes scrollOffset
 * and calls updateScrollPositions, which moves and hides buttons without rebuilding them. render
 * draws the panel, header, clipped cards, scrollbar and widgets, then the tooltip. Cards read the
 * live level every frame, but buttons keep the level read when init ran, so their label and state
 * only change when init runs again, as refresh does.
 */
package fun.velrivio.ciricbattle.client.ui.upgrade;

import fun.velrivio.ciricbattle.client.ClientUpgradesData;
import fun.velrivio.ciricbattle.client.ui.core.CiricIconHelper;
import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketUpgradePerk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class UpgradesScreen extends Screen {
    /**
     * Screen restored by onClose; when null, the default close behaviour is used instead.
     */
    private final Screen lastScreen;

    /**
     * Upper bound of the panel size; smaller windows shrink the panel to leave a 12 px margin on
     * each side.
     */
    private static final float BASE_WIDTH = 620f;
    private static final float BASE_HEIGHT = 360;
    /**
     * A card's vertical stride is CARD_HEIGHT + CARD_GAP = 74 px, and the same formula is used in
     * init, updateScrollPositions and renderCards, so all three must stay in step.
     */
    private static final int CARD_HEIGHT = 68;
    private static final int CARD_GAP = 6;
    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_HEIGHT = 34;
    /**
     * Colours are ARGB with alpha in the high byte, so for example 0xD5 makes the panel background
     * mostly opaque.
     */
    private static final int PANEL_BG = 0xD50E1524;
    private static final int PANEL_BORDER = 0x35FFFFFF;
    private static final int CARD_BG = 0x85141D2B;
    private static final int CARD_HOVER_BG = 0xB51E2E44;
    private static final int CARD_BORDER = 0x25FFFFFF;
    private static final int ACCENT_BLUE = 0xFF38BDF8;
    private static final int ACCENT_GREEN = 0xFF22C55E;
    private static final int ACCENT_PURPLE = 0xFFC084FC;
    private static final int ACCENT_GOLD = 0xFFFFD700;

    /**
     * Pixels scrolled, kept within 0..maxScroll; it is not reset by init, so a refresh keeps the
     * list position.
     */
    private float scrollOffset = 0;
    private float maxScroll = 0;
    /**
     * Viewport bounds set in init; they drive the scissor clipping, card culling, button
     * visibility and the click filter.
     */
    private int scrollStartY = 0;
    private int scrollEndY = 0;
    /**
     * Kept in the same order as the upgrades list, because updateScrollPositions recomputes each
     * button's Y from its index.
     */
    private final List<UpgradeButton> activeButtons = new ArrayList<>();

    public UpgradesScreen(Screen lastScreen) {
        super(Component.literal("Прокачка аккаунта"));
        this.lastScreen = lastScreen;
    }
    public UpgradesScreen() { this(null); }
    /**
     * clearWidgets removes the old buttons first so init does not stack a second set on top;
     * scrollOffset survives and is re-clamped.
     */
    public void refresh() { clearWidgets(); init(); }

    @Override
    protected void init() {
        // Drops buttons from a previous init so indices line up with the freshly read upgrades
        // list.
        activeButtons.clear();
        // For a 400x300 window: panelW = min(620, 376) = 376, panelH = min(360, 276) = 276, panelX
        // = 12, panelY = 12.
        int panelW = (int) Math.min(BASE_WIDTH, this.width - 24);
        int panelH = (int) Math.min(BASE_HEIGHT, this.height - 24);
        int panelX = (this.width - panelW) / 2;
        int panelY = (this.height - panelH) / 2;

        int headerH = 44;
        int closeW = 64; 
        int closeH = 20;
        int closeX = panelX + panelW - closeW - 12;
        // Centres the close button in the 44 px header: (44 - 20) / 2 = 12 px from the panel top.
        int closeY = panelY + (headerH - closeH) / 2;

        addRenderableWidget(new ModernCloseButton(closeX, closeY, closeW, closeH, Component.literal("✕ Закрыть"), b -> this.onClose()));

        int listPaddingY = 5;
        // The list starts 5 px below the header line and ends 10 px above the panel bottom; with
        // panelH 276 the viewport is 276 - 10 - 49 = 217 px tall.
        scrollStartY = panelY + headerH + listPaddingY;
        scrollEndY = panelY + panelH - 10;
        int availableHeight = scrollEndY - scrollStartY;

        List<UpgradesConfig.UpgradeEntry> upgrades = ClientUpgradesData.getUpgrades();
        int totalContentH = upgrades.size() * (CARD_HEIGHT + CARD_GAP);
        // Five upgrades give 5 * 74 = 370 px of content (the last gap included), so maxScroll =
        // 370 - 217 = 153; a list that fits gives 0.
        maxScroll = Math.max(0, totalContentH - availableHeight);

        // Re-clamped because the list or window may have shrunk since the offset was last set.
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0) scrollOffset = 0;

        int cardW = panelW - 24;
        // Cards narrow by 8 px only when scrolling is possible, leaving room for the scrollbar
        // track drawn at panelW - 10.
        if (maxScroll > 0) cardW -= 8;
        
        int cardX = panelX + 12;
        // Button is right-aligned 10 px inside the card's right edge, matching btnX in
        // renderCards.
        int btnX = cardX + cardW - BUTTON_WIDTH - 10;
        
        for (int i = 0; i < upgrades.size(); i++) {
            UpgradesConfig.UpgradeEntry entry = upgrades.get(i);
            int currentLevel = ClientUpgradesData.getLevel(entry.id);
            boolean isMax = currentLevel >= entry.maxLevel;
            // Offset is rounded so cards and their buttons land on the same pixel rows.
            int curY = scrollStartY + i * (CARD_HEIGHT + CARD_GAP) - Math.round(scrollOffset);

            // Centres the button in the card: (68 - 34) / 2 = 17 px below the card top.
            int btnY = curY + (CARD_HEIGHT - BUTTON_HEIGHT) / 2;

            UpgradeButton btn = new UpgradeButton(btnX, btnY, BUTTON_WIDTH, BUTTON_HEIGHT, entry, currentLevel, isMax);
            activeButtons.add(btn);
            addRenderableWidget(btn);
        }
        // Buttons are placed above, but visible and active are only set here, so every path must
        // reach this call.
        updateScrollPositions();
    }

    private void updateScrollPositions() {
        // Skips all work when the window is so short that the viewport has no height.
        if (scrollEndY <= scrollStartY) return;
        for (int i = 0; i < activeButtons.size(); i++) {
            UpgradeButton btn = activeButtons.get(i);
            int curY = scrollStartY + i * (CARD_HEIGHT + CARD_GAP) - Math.round(scrollOffset);
            
            int btnH = btn.getHeight();
            int btnY = curY + (CARD_HEIGHT - btnH) / 2;

            btn.setY(btnY);
            
            // A partly visible button still counts as visible; renderWidget clips it to the
            // viewport.
            boolean isVisible = btnY + btnH > scrollStartY && btnY < scrollEndY;
            btn.visible = isVisible;
            // Max-level buttons stay drawn but are never active, so they cannot be pressed.
            btn.active = isVisible && !btn.isMax; 
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int panelW = (int) Math.min(BASE_WIDTH, this.width - 24);
        int panelH = (int) Math.min(BASE_HEIGHT, this.height - 24);
        int panelX = (this.width - panelW) / 2;
        int panelY = (this.height - panelH) / 2;

        // Only wheel input over the panel's width and within the viewport's height scrolls the
        // list.
        if (mouseX >= panelX && mouseX <= panelX + panelW 
            && mouseY >= scrollStartY && mouseY <= scrollEndY) {
            // With nothing to scroll the event is reported unhandled, without passing it to the
            // base screen.
            if (maxScroll <= 0) return false;
            // 28 px per wheel notch, with the sign inverted: offset 50 and scrollY -1 give delta
            // 28 and a new offset of 78, clamped to maxScroll.
            float delta = (float) (-scrollY * 28);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset + delta));
            updateScrollPositions();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole game view behind the panel, darker toward the bottom.
        graphics.fillGradient(0, 0, this.width, this.height, 0x90000000, 0xC0000000);
        
        // Panel geometry is recomputed each frame with the same formula as init, so a resize lines
        // up once init runs again.
        int panelW = (int) Math.min(BASE_WIDTH, this.width - 24);
        int panelH = (int) Math.min(BASE_HEIGHT, this.height - 24);
        int panelX = (this.width - panelW) / 2;
        int panelY = (this.height - panelH) / 2;

        Render2DHelper.drawDropShadow(graphics, panelX, panelY, panelW, panelH, 8, 12, 0x90000000);
        Render2DHelper.drawRoundedRect(graphics, panelX, panelY, panelW, panelH, 8, PANEL_BG);
        Render2DHelper.drawRoundedBorder(graphics, panelX, panelY, panelW, panelH, 8, 1, PANEL_BORDER);

        Font font = this.font;
        int headerH = 44;

        graphics.fill(panelX + 10, panelY + headerH, panelX + panelW - 10, panelY + headerH + 1, 0x20FFFFFF);

        int titleX = panelX + 14;
        int titleY = panelY + 11;
        
        graphics.drawString(font, "⚡ ПРОКАЧКА АККАУНТА", titleX, titleY, 0xFFFFFFFF, true);

        graphics.drawString(font, "Тестовый режим: улучшения бесплатны", titleX, titleY + 16, 0xFF64748B, false);
        
        String balanceNum = "0";
        int coinSize = 11;
        
        int badgePadding = 6;
        int badgeH = 16;
        int numW = font.width(balanceNum);
        
        // Badge width is padding + coin + 4 px gap + number width + padding, so it grows with the
        // balance text.
        int badgeW = badgePadding + coinSize + 4 + numW + badgePadding;
        // The badge sits 10 px to the right of the title text's measured width.
        int badgeX = titleX + font.width("⚡ ПРОКАЧКА АККАУНТА") + 10;
        int badgeY = titleY - 3;

        Render2DHelper.drawDropShadow(graphics, badgeX, badgeY, badgeW, badgeH, 4, 3, 0x256B21A8);
        Render2DHelper.drawRoundedRect(graphics, badgeX, badgeY, badgeW, badgeH, 4, 0x38581C87);
        Render2DHelper.drawRoundedBorder(graphics, badgeX, badgeY, badgeW, badgeH, 4, 1, 0x70A855F7);

        // Coin centred in the 16 px badge: (16 - 11) / 2 = 2.5 px down.
        float coinY = badgeY + (badgeH - coinSize) / 2f;
        CiricIconHelper.drawCiricIcon(graphics, badgeX + badgePadding, coinY, coinSize);

        int numX = badgeX + badgePadding + coinSize + 4;
        int numY = badgeY + (badgeH - font.lineHeight) / 2;
        graphics.drawString(font, balanceNum, numX, numY, ACCENT_GOLD, true);

        UpgradesConfig.UpgradeEntry tooltipEntry = null;
        
        // The clip rectangle is clamped to the GUI bounds; if it ends up empty, card drawing is
        // skipped entirely.
        int clipMinX = Math.max(0, panelX + 6);
        int clipMinY = Math.max(0, scrollStartY);
        int clipMaxX = Math.min(graphics.guiWidth(), panelX + panelW - 6);
        int clipMaxY = Math.min(graphics.guiHeight(), scrollEndY);

        if (clipMaxX > clipMinX && clipMaxY > clipMinY) {
            graphics.enableScissor(clipMinX, clipMinY, clipMaxX, clipMaxY);
            // finally always pops the scissor, so a failure in card drawing cannot leave later
            // drawing clipped.
            try {
                tooltipEntry = renderCards(graphics, mouseX, mouseY, panelX, panelW);
            } finally {
                graphics.disableScissor();
            }
        }

        if (maxScroll > 0) {
            int trackX = panelX + panelW - 10;
            int trackY = scrollStartY;
            int trackH = scrollEndY - scrollStartY;
            int trackW = 4;

            Render2DHelper.drawRoundedRect(graphics, trackX, trackY, trackW, trackH, 2, 0x25FFFFFF);
            
            // The thumb is proportional to the visible share: trackH 217 and maxScroll 153 give
            // 217 / 370 ≈ 0.59 and thumbH 127; it never goes below 16 px.
            float visibleRatio = (float) trackH / (trackH + maxScroll);
            int thumbH = Math.max(16, (int) (trackH * visibleRatio));
            // The thumb travels trackH - thumbH; at offset 153 of 153 it moves 217 - 127 = 90 px
            // down.
            float scrollProgress = scrollOffset / maxScroll;
            int thumbY = trackY + (int) ((trackH - thumbH) * scrollProgress);

            Render2DHelper.drawRoundedRect(graphics, trackX, thumbY, trackW, thumbH, 2, ACCENT_BLUE);
        }

        // Кнопки (без super.render: фон базового экрана закрыл бы всё нарисованное выше)
        for (Renderable r : this.renderables) {
            // Widgets are drawn after the cards so buttons appear on top of them.
            r.render(graphics, mouseX, mouseY, partialTick);
        }
        
        // The tooltip is drawn last to sit above everything, using legacy § codes: white bold
        // name, aqua category, grey description.
        if (tooltipEntry != null) {
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.literal("§f§l" + tooltipEntry.name));
            if (tooltipEntry.category != null && !tooltipEntry.category.isEmpty()) {
                tooltip.add(Component.literal("§b" + tooltipEntry.category));
            }
            if (tooltipEntry.description != null && !tooltipEntry.description.isEmpty()) {
                tooltip.add(Component.literal("§7" + tooltipEntry.description));
            }
            graphics.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        }
    }

    /**
     * Draws each card that overlaps the viewport and returns the first entry whose tooltip should
     * show, or null. The level is read live from ClientUpgradesData here, so cards can differ from
     * the button snapshot until init runs again.
     */
    private UpgradesConfig.UpgradeEntry renderCards(GuiGraphics graphics, int mouseX, int mouseY, int panelX, int panelW) {
        Font font = this.font;
        List<UpgradesConfig.UpgradeEntry> upgrades = ClientUpgradesData.getUpgrades();
        // Must match the cardW and btnX calculation in init, or the card text would run under the
        // buttons.
        int cardW = panelW - 24;
        if (maxScroll > 0) cardW -= 8;
        
        int cardX = panelX + 12;
        int btnX = cardX + cardW - BUTTON_WIDTH - 10;
        UpgradesConfig.UpgradeEntry hoveredTooltip = null;
        
        for (int i = 0; i < upgrades.size(); i++) {
            UpgradesConfig.UpgradeEntry entry = upgrades.get(i);
            int curY = scrollStartY + i * (CARD_HEIGHT + CARD_GAP) - Math.round(scrollOffset);
            
            // Cards fully outside the viewport are skipped; partly visible ones are drawn and cut
            // by the scissor.
            if (curY + CARD_HEIGHT <= scrollStartY || curY >= scrollEndY) {
                continue;
            }

            boolean hovered = mouseX >= cardX && mouseX <= cardX + cardW 
                    && mouseY >= curY && mouseY <= curY + CARD_HEIGHT;

            int currentLevel = ClientUpgradesData.getLevel(entry.id);
            boolean isMax = currentLevel >= entry.maxLevel;

            // Max-level styling takes priority over hover, so finished upgrades never highlight.
            if (isMax) {
                Render2DHelper.drawRoundedRect(graphics, cardX, curY, cardW, CARD_HEIGHT, 6, 0x3514532D);
                Render2DHelper.drawRoundedBorder(graphics, cardX, curY, cardW, CARD_HEIGHT, 6, 1, 0x5522C55E);
            } else if (hovered) {
                Render2DHelper.drawDropShadow(graphics, cardX, curY, cardW, CARD_HEIGHT, 6, 6, 0x3538BDF8);
                Render2DHelper.drawRoundedRect(graphics, cardX, curY, cardW, CARD_HEIGHT, 6, CARD_HOVER_BG);
                Render2DHelper.drawRoundedBorder(graphics, cardX, curY, cardW, CARD_HEIGHT, 6, 1, 0x7538BDF8);
            } else {
                Render2DHelper.drawRoundedRect(graphics, cardX, curY, cardW, CARD_HEIGHT, 6, CARD_BG);
                Render2DHelper.drawRoundedBorder(graphics, cardX, curY, cardW, CARD_HEIGHT, 6, 1, CARD_BORDER);
            }

            int frameSize = 28;
            int iconFrameX = cardX + 8;
            int iconFrameY = curY + (CARD_HEIGHT - frameSize) / 2;
            
            Render2DHelper.drawRoundedRect(graphics, iconFrameX, iconFrameY, frameSize, frameSize, 5, CARD_BORDER);
            Render2DHelper.drawRoundedBorder(graphics, iconFrameX, iconFrameY, frameSize, frameSize, 5, 1, PANEL_BORDER);
            
            ItemStack iconStack = resolveIcon(entry.icon);
            if (!iconStack.isEmpty()) {
                // A 16 px item icon offset 6 px sits centred in the 28 px frame.
                graphics.renderItem(iconStack, iconFrameX + 6, iconFrameY + 6);
            }

            int textX = cardX + 8 + frameSize + 8;
            // Text stops 10 px before the button; the category pill placed after the name is not
            // limited by this width.
            int textMaxW = btnX - textX - 10;

            graphics.drawString(font, entry.name, textX, curY + 8, 0xFFFFFFFF, true);
            
            if (entry.category != null && !entry.category.isEmpty()) {
                int catW = font.width(entry.category) + 8;
                int catX = textX + font.width(entry.name) + 8;
                int catY = curY + 6;
                
                Render2DHelper.drawRoundedRect(graphics, catX, catY, catW, 12, 3, 0x2538BDF8);
                Render2DHelper.drawRoundedBorder(graphics, catX, catY, catW, 12, 3, 1, 0x6038BDF8);
                graphics.drawString(font, entry.category, catX + 4, catY + 2, ACCENT_BLUE, false);
            }

            String descText = entry.description != null ? entry.description : "";
            // The description wraps to textMaxW, but at most two lines are shown: one line sits at
            // +24, two lines at +21 and +32.
            List<FormattedCharSequence> descLines = font.split(Component.literal(descText), textMaxW);
            if (descLines.size() <= 1) {
                if (!descLines.isEmpty()) {
                    graphics.drawString(font, descLines.get(0), textX, curY + 24, 0xFF94A3B8, false);
                }
            } else {
                graphics.drawString(font, descLines.get(0), textX, curY + 21, 0xFF94A3B8, false);
                graphics.drawString(font, descLines.get(1), textX, curY + 32, 0xFF94A3B8, false);
            }

            String levelText = "Ур. " + currentLevel + "/" + entry.maxLevel;
            // Green at max level, gold once at least one level is owned, light grey at level zero.
            int levelColor = isMax ? ACCENT_GREEN : (currentLevel > 0 ? ACCENT_GOLD : 0xFFCBD5E1);
            graphics.drawString(font, levelText, textX, curY + 47, levelColor, false);

            int segStartX = textX + font.width(levelText) + 6;
            int segW = 10;
            int segH = 4;
            int segGap = 3;
            int segY = curY + 50;
            
            // One 10 px segment per possible level on a 13 px stride, so maxLevel 5 takes 65 px;
            // segments up to currentLevel are filled.
            for (int lvl = 1; lvl <= entry.maxLevel; lvl++) {
                int sx = segStartX + (lvl - 1) * (segW + segGap);
                boolean unlocked = lvl <= currentLevel;
                int segColor = unlocked ? (isMax ? ACCENT_GREEN : ACCENT_BLUE) : 0x25FFFFFF;
                int segBorder = unlocked ? (isMax ? 0x8022C55E : 0x8038BDF8) : 0x20FFFFFF;
                Render2DHelper.drawRoundedRect(graphics, sx, segY, segW, segH, 2, segColor);
                Render2DHelper.drawRoundedBorder(graphics, sx, segY, segW, segH, 2, 1, segBorder);
            }

            // The effect text starts after all segments plus 5 px, behind a faint divider bar.
            int effectStartX = segStartX + entry.maxLevel * (segW + segGap) + 5;
            graphics.drawString(font, "|", effectStartX, curY + 47, 0x40FFFFFF, false);

            String effectText;
            if (isMax) {
                // At max the current level's value is shown; otherwise the next level's value; a
                // missing level entry gives a plain label or empty text.
                UpgradesConfig.LevelEntry maxEntry = entry.getLevelEntry(currentLevel);
                effectText = maxEntry != null ? maxEntry.valueDisplay + " (МАКСИМУМ)" : "МАКСИМУМ";
            } else {
                UpgradesConfig.LevelEntry nextEntry = entry.getLevelEntry(currentLevel + 1);
                effectText = nextEntry != null ? "След. ур.: " + nextEntry.valueDisplay : "";
            }

            int effectMaxW = btnX - effectStartX - 16;
            // Cut to fit before the button without an ellipsis, so long values simply stop.
            String shortEffect = font.plainSubstrByWidth(effectText, effectMaxW);
            graphics.drawString(font, shortEffect, effectStartX + 8, curY + 47, isMax ? 0xFF86EFAC : 0xFFE2E8F0, false);
            
            boolean isHoveringIcon = mouseX >= iconFrameX && mouseX <= iconFrameX + frameSize
                    && mouseY >= iconFrameY && mouseY <= iconFrameY + frameSize;
            // The description hover area spans the full card height, from the text start up to the
            // button.
            boolean isHoveringDesc = mouseX >= textX && mouseX < btnX 
                    && mouseY >= curY && mouseY <= curY + CARD_HEIGHT;

            // Full tooltip when hovering the icon, or the text if the description was cut off
            if ((isHoveringIcon || (isHoveringDesc && descLines.size() > 2)) && hoveredTooltip == null) {
                hoveredTooltip = entry;
            }
        }
        // Null when no card qualifies; render then draws no tooltip.
        return hoveredTooltip;
    }

    /**
     * Turns a registry id into an item stack for the card icon, falling back to a nether star for
     * an empty, unparsable or unknown id or for air; a new stack is built each call, so once per
     * card per frame.
     */
    private ItemStack resolveIcon(String iconId) {
        if (iconId == null || iconId.isEmpty()) return new ItemStack(Items.NETHER_STAR);
        ResourceLocation res = ResourceLocation.tryParse(iconId);
        if (res != null && BuiltInRegistries.ITEM.containsKey(res)) {
            Item item = BuiltInRegistries.ITEM.get(res);
            if (item != null && item != Items.AIR) return new ItemStack(item);
        }
        return new ItemStack(Items.NETHER_STAR);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one; without one, the base behaviour closes the
        // screen.
        if (lastScreen != null) Minecraft.getInstance().setScreen(lastScreen);
        else super.onClose();
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Non-static so it can read the screen's viewport bounds; stores the entry, level and max flag
     * as they were when init created it.
     */
    private class UpgradeButton extends Button {
        private final UpgradesConfig.UpgradeEntry entry;
        private final int currentLevel;
        private final boolean isMax;

        public UpgradeButton(int x, int y, int width, int height, UpgradesConfig.UpgradeEntry entry, int currentLevel, boolean isMax) {
            // The message is empty because all text is drawn in renderWidget. Pressing sends only
            // the upgrade request and plays a click sound when a player exists; nothing local
            // changes until init runs again.
            super(x, y, width, height, Component.empty(), b -> {
                if (!isMax) {
                    PacketHandler.sendToServer(new PacketUpgradePerk(entry.id));
                    if (Minecraft.getInstance().player != null) {
                        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.2f));
                    }
                }
            }, DEFAULT_NARRATION);
            this.entry = entry;
            this.currentLevel = currentLevel;
            this.isMax = isMax;
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Clicks outside the viewport are rejected so a partly hidden button cannot be pressed
            // through its clipped part.
            if (mouseY < scrollStartY || mouseY > scrollEndY) return false;
            return super.mouseClicked(mouseX, mouseY, button);
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = getX();
            int y = getY();
            int w = getWidth();
            int h = getHeight();
            
            // Buttons fully outside the viewport draw nothing.
            if (y + h <= scrollStartY || y >= scrollEndY) return;

            // The clip is widened 6 px on each side so the hover drop shadow is not cut, while the
            // vertical clip stays at the viewport.
            int clipLeft = Math.max(0, x - 6);
            int clipRight = Math.min(graphics.guiWidth(), x + w + 6);
            int clipTop = Math.max(0, scrollStartY);
            int clipBottom = Math.min(graphics.guiHeight(), scrollEndY);

            if (clipBottom <= clipTop || clipRight <= clipLeft) return;

            graphics.enableScissor(clipLeft, clipTop, clipRight, clipBottom);
            try {
                // Hover only counts while the pointer is inside the viewport, so a pointer over
                // the header never highlights a button under it.
                boolean hovered = this.isHoveredOrFocused() && mouseY >= scrollStartY && mouseY <= scrollEndY;
                Font font = Minecraft.getInstance().font;
                float r = 5;

                if (isMax) {
                    Render2DHelper.drawRoundedRect(graphics, x, y, width, height, r, 0x2522C55E);
                    Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, 0x7022C55E);
                    String txt = "МАКСИМУМ ✔";
                    int tw = font.width(txt);
                    graphics.drawString(font, txt, x + (width - tw) / 2, y + (height - font.lineHeight) / 2, ACCENT_GREEN, false);
                } else {
                    int bg = hovered ? 0xE80284C7 : 0xB80369A1;
                    int border = hovered ? 0xFF38BDF8 : 0x7538BDF8;
                    
                    if (hovered) {
                        Render2DHelper.drawDropShadow(graphics, x, y, width, height, r, 6, 0x550284C7);
                    }

                    Render2DHelper.drawRoundedRect(graphics, x, y, width, height, r, bg);
                    Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, border);

                    // Price comes from the next level's entry; when there is none the button shows
                    // 0.
                    UpgradesConfig.LevelEntry nextEntry = entry.getLevelEntry(currentLevel + 1);
                    int price = (nextEntry != null) ? nextEntry.price : 0;

                    String actionText = "УЛУЧШИТЬ";
                    int actionW = font.width(actionText);
                    graphics.drawString(font, actionText, x + (width - actionW) / 2, y + 6, 0xFFFFFFFF, true);

                    int coinSize = 11;
                    String priceStr = String.valueOf(price);
                    String testStr = "(Тест)";
                    
                    int priceW = font.width(priceStr);
                    int testW = font.width(testStr);
                    
                    // Coin, price and test label are measured as one group so the second line can
                    // be centred: coin + 3 + price + 4 + label.
                    int groupW = coinSize + 3 + priceW + 4 + testW;
                    int startX = x + (width - groupW) / 2;
                    int line2Y = y + 19; 

                    CiricIconHelper.drawCiricIcon(graphics, startX, (float) (line2Y - 1), coinSize);
                    graphics.drawString(font, priceStr, startX + coinSize + 3, line2Y, ACCENT_GOLD, true);
                    graphics.drawString(font, testStr, startX + coinSize + 3 + priceW + 4, line2Y, 0xFF86EFAC, false);
                }
            } finally {
                graphics.disableScissor();
            }
        }
    }

    /**
     * Static because it needs no screen state; it only restyles a plain button.
     */
    private static class ModernCloseButton extends Button {
        public ModernCloseButton(int x, int y, int width, int height, Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = this.isHoveredOrFocused();
            int x = this.getX();
            int y = this.getY();
            float r = 4;

            // Turns red when hovered or keyboard-focused; otherwise a dark fill with a faint
            // border.
            int bg = hovered ? 0x80EF4444 : 0x700C1320;
            int border = hovered ? 0xFFEF4444 : 0x25FFFFFF;

            Render2DHelper.drawRoundedRect(graphics, x, y, width, height, r, bg);
            Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, border);
            graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(), x + width/2, y + (height - Minecraft.getInstance().font.lineHeight)/2, hovered ? 0xFFFFFFFF : 0xFFCBD5E1);
        }
    }
}
