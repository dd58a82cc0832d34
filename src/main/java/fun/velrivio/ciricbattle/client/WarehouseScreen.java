/*
 * Client screen that shows a team's warehouse stock as a scrollable, filterable grid of item cards
 * and sends take requests to the server as PacketTakeWarehouseItem. Item lists arrive through the
 * constructor or updateItems and are copied into allItems. sortAndFilterItems narrows them into
 * displayedItems, which the render, tooltip and click code all index by grid position. Rendering
 * and click handling each recompute the same panel, tab, grid and modal geometry from the screen
 * size, so a layout number changed in one place must be changed in the others. While a quantity
 * modal is open, tracked by isAmountModalOpen and modalTargetItem, it takes over mouse and key
 * input.
 */
package fun.velrivio.ciricbattle.client;

import com.mojang.blaze3d.platform.InputConstants;

import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.warehouse.WarehouseCategory;
import fun.velrivio.ciricbattle.common.warehouse.WarehouseItem;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketTakeWarehouseItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public class WarehouseScreen extends Screen {

    /**
     * Colours are ARGB ints. The F2 alpha on the panel backgrounds leaves them slightly
     * translucent.
     */
    private static final int PANEL_BG_TOP = 0xF2101018;
    private static final int PANEL_BG_BOT = 0xF2090912;
    private static final int PANEL_BORDER = 0xFF2A2A38;
    private static final int HEADER_BG    = 0x60181824;

    private static final int CARD_BG_TOP  = 0xFF181822;
    private static final int CARD_BG_BOT  = 0xFF12121A;
    private static final int CARD_BORDER  = 0xFF282834;
    private static final int CARD_HOVER_BORDER = 0xFF4488FF;

    private static final int BTN_TAKE_BG      = 0xFF254B8C;
    private static final int BTN_TAKE_HOVER_BG = 0xFF3569C4;
    private static final int BTN_TAKE_BORDER   = 0xFF4488FF;

    /**
     * Tab fills use low alpha (0x50 active, 0x20 inactive), so the panel gradient shows through
     * them.
     */
    private static final int TAB_ACTIVE_BG   = 0x503366FF;
    private static final int TAB_INACTIVE_BG = 0x20181824;
    private static final int TAB_BORDER      = 0xFF3366FF;

    /**
     * Not final because updateItems replaces it. The header shows a fallback label when it is
     * null.
     */
    private String teamName;
    /**
     * The full list last received. The header total and the tab counts are computed from it, so
     * they ignore the current search and tab.
     */
    private final List<WarehouseItem> allItems = new ArrayList<>();
    /**
     * Replaced wholesale by sortAndFilterItems. Index i maps to column i % cols and row i / cols
     * in rendering, tooltips and click handling alike.
     */
    private List<WarehouseItem> displayedItems = new ArrayList<>();

    /**
     * null means the "all" tab is active and no category filter applies.
     */
    private WarehouseCategory selectedFilter = null;
    /**
     * Stored already trimmed by the search box responder. An empty value turns name matching off.
     */
    private String searchQuery = "";

    /**
     * Pixels by which the grid content is shifted up. It is kept within 0..maxScroll by
     * clampScroll.
     */
    private float scrollOffset = 0;
    /**
     * Recomputed only in renderItemsGrid. It is 0 before the first frame, and between frames it
     * reflects the content height of the last frame drawn.
     */
    private float maxScroll = 0;
    /**
     * Set by a left press on the scrollbar strip and cleared on any mouse release.
     */
    private boolean isDraggingScrollbar = false;

    private EditBox searchBox;

    // Поле: Модальное окно ввода количества
    private boolean isAmountModalOpen = false;
    /**
     * The item the modal acts on, or null when the modal is closed. updateItems swaps in the fresh
     * instance with the same id so the stock count stays current.
     */
    private WarehouseItem modalTargetItem = null;
    /**
     * The amount actually sent on confirm. The edit box responder clamps this field but does not
     * rewrite the box text, so the two can differ.
     */
    private int modalAmount = 1;
    private EditBox modalAmountBox;

    /**
     * A null list leaves the warehouse empty. Filtering here makes displayedItems valid before
     * init or the first render runs.
     */
    public WarehouseScreen(String teamName, List<WarehouseItem> items) {
        super(Component.literal("Склад базы"));
        this.teamName = teamName;
        if (items != null) this.allItems.addAll(items);
        sortAndFilterItems();
    }

    /**
     * Replaces the whole stock with a new snapshot. If the modal is open, its target is looked up
     * again by id so the modal keeps working on current counts.
     */
    public void updateItems(String teamName, List<WarehouseItem> items) {
        this.teamName = teamName;
        this.allItems.clear();
        if (items != null) this.allItems.addAll(items);
        // Если модалка открыта, а предмета внутри больше нет, закрываем модалку
        if (isAmountModalOpen && modalTargetItem != null) {
            WarehouseItem updated = allItems.stream()
                    .filter(i -> i.getId().equals(modalTargetItem.getId()))
                    .findFirst().orElse(null);
            if (updated == null) {
                closeAmountModal();
            } else {
                modalTargetItem = updated;
                // If stock fell below the chosen amount, the amount is lowered to match. For
                // example, 40 chosen with 25 left gives 25 in both field and box. An amount still
                // within stock is left alone.
                if (modalAmount > updated.getCount()) {
                    modalAmount = updated.getCount();
                    if (modalAmountBox != null) modalAmountBox.setValue(String.valueOf(modalAmount));
                }
            }
        }
        // Re-filtering last keeps the current tab and search applied to the new list.
        sortAndFilterItems();
    }

    /**
     * Applies the category filter, then a case-insensitive substring match on the hover name. For
     * example, "sword" matches "Iron Sword". It then sorts by the category's sort order, and
     * within a category by name ignoring case.
     */
    private void sortAndFilterItems() {
        displayedItems = allItems.stream()
                .filter(item -> {
                    if (selectedFilter != null && item.getCategory() != selectedFilter) return false;
                    if (!searchQuery.isEmpty()) {
                        String name = item.getStack().getHoverName().getString().toLowerCase();
                        return name.contains(searchQuery.toLowerCase());
                    }
                    return true;
                })
                .sorted(Comparator.comparingInt((WarehouseItem item) -> item.getCategory().getSortOrder())
                        .thenComparing(item -> item.getStack().getHoverName().getString(), String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());
        // The list may have shrunk, so the offset is pulled back. The bound used is last frame's
        // maxScroll; the next render recomputes the true one.
        clampScroll();
    }

    /**
     * Keeps scrollOffset within 0..maxScroll, with maxScroll never negative since it is built with
     * Math.max(0, ...).
     */
    private void clampScroll() {
        if (scrollOffset > maxScroll) scrollOffset = Math.max(0, maxScroll);
        if (scrollOffset < 0) scrollOffset = 0;
    }

    /**
     * Runs on open and again on every resize, rebuilding both edit boxes. Their values and the
     * modal visibility are restored from the fields so nothing is lost.
     */
    @Override
    protected void init() {
        super.init();
        // Panel size is capped at 680x460 and leaves at least 15 px per side. For example, an
        // 854x480 screen gives a 680x450 panel at (87, 15).
        int panelWidth = Math.min(680, width - 30);
        int panelHeight = Math.min(460, height - 30);
        int panelX = (width - panelWidth) / 2;
        int panelY = (height - panelHeight) / 2;

        // Поиск
        int searchWidth = 140, searchHeight = 18;
        // The search box ends 36 px before the panel's right edge. That leaves room for the 14 px
        // close button drawn 26 px from the edge.
        int searchX = panelX + panelWidth - searchWidth - 36, searchY = panelY + 12;
        searchBox = new EditBox(this.font, searchX, searchY, searchWidth, searchHeight, Component.literal("Поиск"));
        searchBox.setHint(Component.literal("Поиск...").withStyle(ChatFormatting.DARK_GRAY));
        searchBox.setValue(searchQuery);
        // Every keystroke resets scrolling to the top and re-filters, so results always start at
        // the first card.
        searchBox.setResponder(text -> {
            this.searchQuery = text.trim();
            this.scrollOffset = 0;
            sortAndFilterItems();
        });
        this.addRenderableWidget(searchBox);

        // Инициализация поля ввода во всплывающем окне количества
        int modalBoxW = 70, modalBoxH = 18;
        // These coordinates equal renderAmountModal's boxX and boxY: (height - 180) / 2 + 95 is
        // height / 2 + 5 when height is even. Resizing the modal means updating both places.
        int modalBoxX = width / 2 - modalBoxW / 2;
        int modalBoxY = height / 2 + 5;
        modalAmountBox = new EditBox(this.font, modalBoxX, modalBoxY, modalBoxW, modalBoxH, Component.literal("Количество"));
        modalAmountBox.setValue(String.valueOf(modalAmount));
        modalAmountBox.setResponder(text -> {
            try {
                // Non-digits are stripped first, so "12a3" reads as 123. Empty text, or a number
                // too large for an int, throws NumberFormatException and leaves modalAmount
                // unchanged. Valid values are clamped to 1..stock.
                int val = Integer.parseInt(text.replaceAll("[^0-9]", ""));
                if (modalTargetItem != null) val = Mth.clamp(val, 1, modalTargetItem.getCount());
                modalAmount = val;
            } catch (NumberFormatException ignored) {}
        });
        // Restoring visibility from the flag lets an open modal survive a window resize.
        modalAmountBox.setVisible(isAmountModalOpen);
        this.addRenderableWidget(modalAmountBox);
    }

    private void openAmountModal(WarehouseItem item) {
        modalTargetItem = item;
        // The default is one full stack, capped by stock. For example, 200 of an item that stacks
        // to 64 starts at 64, and 10 of it starts at 10.
        modalAmount = Math.min(item.getCount(), item.getStack().getMaxStackSize());
        isAmountModalOpen = true;
        if (modalAmountBox != null) {
            modalAmountBox.setValue(String.valueOf(modalAmount));
            modalAmountBox.setVisible(true);
            // Focusing the box lets the player type an amount immediately without clicking it.
            this.setFocused(modalAmountBox);
        }
    }

    /**
     * Clearing the target as well as the flag makes render and mouseClicked skip their modal
     * branches. The box stays in renderables, only hidden.
     */
    private void closeAmountModal() {
        isAmountModalOpen = false;
        modalTargetItem = null;
        if (modalAmountBox != null) modalAmountBox.setVisible(false);
    }

    /**
     * Sends a request only when there is a target and a positive amount. The modal closes in every
     * case.
     */
    private void confirmTakeModal() {
        if (modalTargetItem != null && modalAmount > 0) {
            PacketHandler.sendToServer(new PacketTakeWarehouseItem(modalTargetItem.getId(), modalAmount));
        }
        closeAmountModal();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order sets layering: background, panel, header, tabs, grid, widgets, then either
        // tooltips or the modal on top.
        renderBackground(graphics, mouseX, mouseY, partialTick);

        int panelWidth = Math.min(680, width - 30);
        int panelHeight = Math.min(460, height - 30);
        int panelX = (width - panelWidth) / 2;
        int panelY = (height - panelHeight) / 2;

        Render2DHelper.drawDropShadow(graphics, panelX, panelY, panelWidth, panelHeight, 10, 16, 0x90000000);
        Render2DHelper.drawRoundedGradientRect(graphics, panelX, panelY, panelWidth, panelHeight, 10, PANEL_BG_TOP, PANEL_BG_BOT);
        Render2DHelper.drawRoundedBorder(graphics, panelX, panelY, panelWidth, panelHeight, 10, 1, PANEL_BORDER);

        // Компоненты шапки
        renderHeader(graphics, panelX, panelY, panelWidth, mouseX, mouseY);

        // Фильтры
        renderFilterTabs(graphics, panelX, panelY, mouseX, mouseY);

        // Сетка карточек
        renderItemsGrid(graphics, panelX, panelY, panelWidth, panelHeight, mouseX, mouseY);

        // Виджеты (поле поиска/модалки)
        // Кнопки (без super.render: фон базового экрана закрыл бы всё нарисованное выше)
        for (Renderable r : this.renderables) {
            r.render(graphics, mouseX, mouseY, partialTick);
        }

        // Рендер подсказок и модалок поверх всего
        if (!isAmountModalOpen) renderItemTooltips(graphics, panelX, panelY, panelWidth, panelHeight, mouseX, mouseY);
        if (isAmountModalOpen && modalTargetItem != null) renderAmountModal(graphics, mouseX, mouseY);
    }

    /**
     * Draws the 42 px header strip, title, team badge, stock total and close button. The total
     * sums getCount over allItems, so three stacks of 64 plus one weapon counting 1 shows 193.
     */
    private void renderHeader(GuiGraphics graphics, int panelX, int panelY, int panelWidth, int mouseX, int mouseY) {
        Render2DHelper.drawRoundedRect(graphics, panelX + 1, panelY + 1, panelWidth - 2, 42, 9, HEADER_BG);

        graphics.drawString(font, "§lСКЛАД БАЗЫ", panelX + 16, panelY + 14, 0xFFFFFFFF, false);

        // Имя базы как плашка
        String teamDisplay = teamName != null ? teamName.toUpperCase() : "БАЗА";
        // The badge is the text width plus 7 px padding on each side, placed at a fixed offset
        // after the title.
        int badgeW = font.width(teamDisplay) + 14;
        int badgeX = panelX + 110, badgeY = panelY + 11;
        Render2DHelper.drawRoundedRect(graphics, badgeX, badgeY, badgeW, 16, 4, 0x403366FF);
        Render2DHelper.drawRoundedBorder(graphics, badgeX, badgeY, badgeW, 16, 4, 1, TAB_BORDER);
        graphics.drawString(font, teamDisplay, badgeX + 7, badgeY + 4, 0xFF77AAFF, false);

        // Счетчик предметов
        String totalText = "Предметов: " + allItems.stream().mapToInt(WarehouseItem::getCount).sum();
        graphics.drawString(font, totalText, badgeX + badgeW + 12, panelY + 15, 0xFF888899, false);

        // Крестик
        int closeX = panelX + panelWidth - 26, closeY = panelY + 13;
        // The hover box is 14x14 with inclusive edges. It matches the click test in mouseClicked
        // exactly.
        boolean closeHover = mouseX >= closeX && mouseX <= closeX + 14 && mouseY >= closeY && mouseY <= closeY + 14;
        Render2DHelper.drawRoundedRect(graphics, closeX, closeY, 14, 14, 3, closeHover ? 0x60FF4444 : 0x20FFFFFF);
        graphics.drawCenteredString(font, "✕", closeX + 7, closeY + 3, closeHover ? 0xFFFF6666 : 0xFF888899);
    }

    /**
     * Lays tabs out left to right from panelX + 16, each renderTab call returning the x for the
     * next one. Counts come from allItems, not the filtered list.
     */
    private void renderFilterTabs(GuiGraphics graphics, int panelX, int panelY, int mouseX, int mouseY) {
        int tabY = panelY + 46;
        int curX = panelX + 16;

        // Вкладка Все
        curX = renderTab(graphics, curX, tabY, "Все (" + allItems.size() + ")", selectedFilter == null, mouseX, mouseY);

        // Iterates every category in enum order, so a category with no items still shows a tab
        // with count 0.
        for (WarehouseCategory cat : WarehouseCategory.values()) {
            long count = allItems.stream().filter(i -> i.getCategory() == cat).count();
            boolean active = (selectedFilter == cat);
            curX = renderTab(graphics, curX, tabY, cat.getDisplayName() + " (" + count + ")", active, mouseX, mouseY);
        }
    }

    /**
     * A tab is its label width plus 16 px wide and 18 px tall. The returned x adds an 8 px gap.
     * mouseClicked rebuilds the same labels and widths to hit-test, so the label text must stay
     * identical in both.
     */
    private int renderTab(GuiGraphics graphics, int x, int y, String label, boolean active, int mouseX, int mouseY) {
        int w = font.width(label) + 16, h = 18;
        boolean hover = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        // The active state takes precedence over hover for the fill.
        int bg = active ? TAB_ACTIVE_BG : (hover ? 0x40253535 : TAB_INACTIVE_BG);

        Render2DHelper.drawRoundedRect(graphics, x, y, w, h, 4, bg);
        if (active) Render2DHelper.drawRoundedBorder(graphics, x, y, w, h, 4, 1, TAB_BORDER);

        int textColor = active ? 0xFFFFFFFF : (hover ? 0xFFD0D0E0 : 0xFF888899);
        graphics.drawCenteredString(font, label, x + w / 2, y + 5, textColor);

        return x + w + 8;
    }

    /**
     * Draws the card grid and scrollbar, and is the only place maxScroll is updated, from the row
     * count and the visible grid height.
     */
    private void renderItemsGrid(GuiGraphics graphics, int panelX, int panelY, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        int gridX = panelX + 16, gridY = panelY + 70;
        int gridW = panelWidth - 32, gridH = panelHeight - 82;
        int cardW = 200, cardH = 46, gap = 8;
        // Each column takes a 200 px card plus an 8 px gap. With a 680 px panel, gridW is 648 and
        // (648 - 8) / 208 gives 3 columns. At least 1 column is kept on narrow screens.
        int cols = Math.max(1, (gridW - 8) / (cardW + gap));
        int rows = (int) Math.ceil((double) displayedItems.size() / cols);
        int contentH = rows * (cardH + gap);
        // For example, 30 items in 3 columns make 10 rows of 54 px, so contentH is 540. With gridH
        // 368 (a 450 px panel), maxScroll is 172. Content that fits gives 0.
        maxScroll = Math.max(0, contentH - gridH);

        // The scissor clips cards that are only partly inside the grid. Cards entirely outside are
        // skipped by the check below.
        graphics.enableScissor(gridX, gridY, gridX + gridW, gridY + gridH);

        // The message depends only on the search text. An empty category tab with no search shows
        // the "empty warehouse" text.
        if (displayedItems.isEmpty()) {
            String emptyMsg = searchQuery.isEmpty() ? "Склад пуст" : "Ничего не найдено";
            graphics.drawCenteredString(font, emptyMsg, gridX + gridW / 2, gridY + gridH / 2 - 4, 0xFF666677);
        } else {
            for (int i = 0; i < displayedItems.size(); i++) {
                WarehouseItem item = displayedItems.get(i);
                int col = i % cols, row = i / cols;
                int cx = gridX + col * (cardW + gap), cy = gridY + row * (cardH + gap) - (int) scrollOffset;
                // Cards entirely above or below the visible area are not drawn. The tooltip and
                // click code apply the same test.
                if (cy + cardH < gridY || cy > gridY + gridH) continue;
                renderItemCard(graphics, item, cx, cy, cardW, cardH, mouseX, mouseY);
            }
        }
        graphics.disableScissor();

        // The scrollbar appears only when content overflows, which also guarantees contentH is
        // above zero for the ratio below.
        if (maxScroll > 0) {
            int scrollbarX = gridX + gridW - 5, scrollbarW = 4;
            float ratio = (float) gridH / contentH;
            // The thumb length follows the visible fraction, with a 20 px minimum. In the 540/368
            // example it is 250 px and travels over the remaining 118 px as scrollOffset goes from
            // 0 to 172.
            int thumbH = Math.max(20, (int) (gridH * ratio));
            int thumbY = gridY + (int) ((gridH - thumbH) * (scrollOffset / maxScroll));
            Render2DHelper.drawRoundedRect(graphics, scrollbarX, gridY, scrollbarW, gridH, 2, 0x30FFFFFF);
            Render2DHelper.drawRoundedRect(graphics, scrollbarX, thumbY, scrollbarW, thumbH, 2, 0x904488FF);
        }
    }

    /**
     * Hover styling is turned off while the modal is open, so cards under the overlay do not light
     * up.
     */
    private void renderItemCard(GuiGraphics graphics, WarehouseItem item, int x, int y, int w, int h, int mouseX, int mouseY) {
        boolean hover = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h && !isAmountModalOpen;
        int bgTop = hover ? 0xFF222230 : CARD_BG_TOP;
        int bgBot = hover ? 0xFF181822 : CARD_BG_BOT;
        int border = hover ? CARD_HOVER_BORDER : CARD_BORDER;

        Render2DHelper.drawRoundedGradientRect(graphics, x, y, w, h, 6, bgTop, bgBot);
        Render2DHelper.drawRoundedBorder(graphics, x, y, w, h, 6, 1, border);

        ItemStack stack = item.getStack();

        // Фон иконки предмета
        int iconX = x + 8, iconY = y + (h - 16) / 2;
        Render2DHelper.drawRoundedRect(graphics, iconX - 3, iconY - 3, 22, 22, 4, 0x400A0A10);
        graphics.renderItem(stack, iconX, iconY);
        graphics.renderItemDecorations(this.font, stack, iconX, iconY, "");

        // Текст (название и количество)
        int textX = iconX + 26;
        // A 200 px card leaves 110 px for the name, clear of the Take button. The ellipsis is
        // added only when plainSubstrByWidth actually shortened it.
        int maxNameWidth = w - 90;
        String rawName = stack.getHoverName().getString();
        String trimmedName = font.plainSubstrByWidth(rawName, maxNameWidth);
        if (trimmedName.length() < rawName.length()) trimmedName += "…";

        // Weapon is tested before ammo, so an item flagged as both gets the weapon colour.
        int nameColor = item.isWeapon() ? 0xFFFFAA44 : (item.isAmmo() ? 0xFF66DD88 : 0xFFFFFFFF);
        graphics.drawString(font, trimmedName, textX, y + 8, nameColor, false);

        String categoryTag = item.getCategory().getDisplayName();
        // Weapons always read as one piece whatever getCount returns. Other items show their
        // count.
        String countTag = item.isWeapon() ? "1 шт." : ("x" + item.getCount());
        graphics.drawString(font, "§7" + categoryTag + " • §e" + countTag, textX, y + 24, 0xFF888899, false);

        // Кнопка "Взять"
        int btnW = item.isWeapon() ? 44 : 48, btnH = 20;
        int btnX = x + w - btnW - 6, btnY = y + (h - btnH) / 2;
        boolean btnHover = mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH && !isAmountModalOpen;

        int btnBg = btnHover ? BTN_TAKE_HOVER_BG : BTN_TAKE_BG;
        Render2DHelper.drawRoundedRect(graphics, btnX, btnY, btnW, btnH, 4, btnBg);
        Render2DHelper.drawRoundedBorder(graphics, btnX, btnY, btnW, btnH, 4, 1, BTN_TAKE_BORDER);
        graphics.drawCenteredString(font, "Взять", btnX + btnW / 2, btnY + 6, btnHover ? 0xFFFFFFFF : 0xFFE0E8FF);
    }

    /**
     * Uses the same grid math and culling as renderItemsGrid. The tooltip covers each card except
     * its right 55 px, where the Take button sits (at most 48 px wide plus a 6 px margin). It
     * stops at the first card under the cursor.
     */
    private void renderItemTooltips(GuiGraphics graphics, int panelX, int panelY, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        int gridX = panelX + 16, gridY = panelY + 70;
        int gridW = panelWidth - 32, gridH = panelHeight - 82;
        int cardW = 200, cardH = 46, gap = 8;
        int cols = Math.max(1, (gridW - 8) / (cardW + gap));

        if (mouseX >= gridX && mouseX <= gridX + gridW && mouseY >= gridY && mouseY <= gridY + gridH) {
            for (int i = 0; i < displayedItems.size(); i++) {
                WarehouseItem item = displayedItems.get(i);
                int col = i % cols, row = i / cols;
                int cx = gridX + col * (cardW + gap), cy = gridY + row * (cardH + gap) - (int) scrollOffset;
                if (cy + cardH < gridY || cy > gridY + gridH) continue;

                int iconX = cx + 8, iconY = cy + (cardH - 16) / 2;
                if (mouseX >= cx && mouseX <= cx + cardW - 55 && mouseY >= cy && mouseY <= cy + cardH) {
                    graphics.renderTooltip(font, item.getStack(), mouseX, mouseY);
                    return;
                }
            }
        }
    }

    /**
     * Dims the whole screen, then draws a centred 280x180 box. It is called only when
     * modalTargetItem is non-null, so the getters below have a target.
     */
    private void renderAmountModal(GuiGraphics graphics, int mouseX, int mouseY) {
        // Полупрозрачный overlay
        graphics.fill(0, 0, width, height, 0xA0000000);

        int modalW = 280, modalH = 180;
        int modalX = (width - modalW) / 2, modalY = (height - modalH) / 2;

        Render2DHelper.drawDropShadow(graphics, modalX, modalY, modalW, modalH, 8, 20, 0xDD000000);
        Render2DHelper.drawRoundedGradientRect(graphics, modalX, modalY, modalW, modalH, 8, 0xFF1C1C28, 0xFF14141E);
        Render2DHelper.drawRoundedBorder(graphics, modalX, modalY, modalW, modalH, 8, 1, BTN_TAKE_BORDER);

        graphics.drawCenteredString(font, "§lСколько взять?", width / 2, modalY + 12, 0xFFFFFFFF);

        // Отображаем предмет в окне
        ItemStack s = modalTargetItem.getStack();
        int previewIconX = modalX + 20, previewIconY = modalY + 32;
        graphics.renderItem(s, previewIconX, previewIconY);
        graphics.renderItemDecorations(this.font, s, previewIconX, previewIconY);

        String itemName = s.getHoverName().getString();
        graphics.drawString(font, font.plainSubstrByWidth(itemName, 200), previewIconX + 24, previewIconY, 0xFFFFAA44, false);
        graphics.drawString(font, "§7На складе: §e" + modalTargetItem.getCount() + " шт.", previewIconX + 24, previewIconY + 12, 0xFF888899, false);

        // Кнопки быстрых значений
        int[] presets = {1, 16, 32, 64};
        int qBtnY = modalY + 62, qBtnW = 38, qBtnH = 18;
        // The row width is 4 × 38 + 3 × 6 + 50 = 220, so buttons start at (width - 220) / 2. Each
        // preset advances 44 px, and the "all" button begins 176 px after the start. mouseClicked
        // repeats these numbers.
        int qTotalW = presets.length * qBtnW + (presets.length - 1) * 6 + 50; // Включая кнопку "Всё"
        int startQX = (width - qTotalW) / 2;

        for (int p : presets) {
            boolean qHover = mouseX >= startQX && mouseX <= startQX + qBtnW && mouseY >= qBtnY && mouseY <= qBtnY + qBtnH;
            Render2DHelper.drawRoundedRect(graphics, startQX, qBtnY, qBtnW, qBtnH, 4, qHover ? BTN_TAKE_HOVER_BG : 0xFF222232);
            Render2DHelper.drawRoundedBorder(graphics, startQX, qBtnY, qBtnW, qBtnH, 4, 1, TAB_BORDER);
            graphics.drawCenteredString(font, String.valueOf(p), startQX + qBtnW / 2, qBtnY + 5, 0xFFFFFFFF);
            startQX += qBtnW + 6;
        }

        // Кнопка "Всё"
        int allBtnW = 50;
        boolean allHover = mouseX >= startQX && mouseX <= startQX + allBtnW && mouseY >= qBtnY && mouseY <= qBtnY + qBtnH;
        Render2DHelper.drawRoundedRect(graphics, startQX, qBtnY, allBtnW, qBtnH, 4, allHover ? BTN_TAKE_HOVER_BG : 0xFF222232);
        Render2DHelper.drawRoundedBorder(graphics, startQX, qBtnY, allBtnW, qBtnH, 4, 1, TAB_BORDER);
        graphics.drawCenteredString(font, "Всё", startQX + allBtnW / 2, qBtnY + 5, 0xFFFFFFFF);

        // Поле ввода и кнопки смещения количества на 1 (EditBox отрисуется поверх)
        int boxW = 70, boxX = width / 2 - boxW / 2;
        // The minus button sits 26 px left of the amount box and the plus button 6 px right of it.
        // The box position equals modalAmountBox's.
        int boxY = modalY + 95;

        // Кнопка минус
        int stepBtnW = 20, stepBtnH = 18;
        int minusX = boxX - stepBtnW - 6;
        boolean minusHover = mouseX >= minusX && mouseX <= minusX + stepBtnW && mouseY >= boxY && mouseY <= boxY + stepBtnH;
        Render2DHelper.drawRoundedRect(graphics, minusX, boxY, stepBtnW, stepBtnH, 4, minusHover ? BTN_TAKE_HOVER_BG : 0xFF222232);
        Render2DHelper.drawRoundedBorder(graphics, minusX, boxY, stepBtnW, stepBtnH, 4, 1, TAB_BORDER);
        graphics.drawCenteredString(font, "-", minusX + stepBtnW / 2, boxY + 4, 0xFFFFFFFF);

        // Кнопка плюс
        int plusX = boxX + boxW + 6;
        boolean plusHover = mouseX >= plusX && mouseX <= plusX + stepBtnW && mouseY >= boxY && mouseY <= boxY + stepBtnH;
        Render2DHelper.drawRoundedRect(graphics, plusX, boxY, stepBtnW, stepBtnH, 4, plusHover ? BTN_TAKE_HOVER_BG : 0xFF222232);
        Render2DHelper.drawRoundedBorder(graphics, plusX, boxY, stepBtnW, stepBtnH, 4, 1, TAB_BORDER);
        graphics.drawCenteredString(font, "+", plusX + stepBtnW / 2, boxY + 4, 0xFFFFFFFF);

        // Кнопки подтверждения и отмены
        int actionBtnY = modalY + 135, actionBtnW = 100, actionBtnH = 24;
        int confirmX = width / 2 - actionBtnW - 8;
        boolean confirmHover = mouseX >= confirmX && mouseX <= confirmX + actionBtnW && mouseY >= actionBtnY && mouseY <= actionBtnY + actionBtnH;
        Render2DHelper.drawRoundedRect(graphics, confirmX, actionBtnY, actionBtnW, actionBtnH, 5, confirmHover ? 0xFF2E7D32 : 0xFF1B5E20);
        Render2DHelper.drawRoundedBorder(graphics, confirmX, actionBtnY, actionBtnW, actionBtnH, 5, 1, 0xFF4CAF50);
        // The confirm label shows modalAmount, the clamped value that will be sent, which can
        // differ from raw text in the box.
        graphics.drawCenteredString(font, "§lВзять (" + modalAmount + ")", confirmX + actionBtnW / 2, actionBtnY + 8, 0xFFFFFFFF);

        int cancelX = width / 2 + 8;
        boolean cancelHover = mouseX >= cancelX && mouseX <= cancelX + actionBtnW && mouseY >= actionBtnY && mouseY <= actionBtnY + actionBtnH;
        Render2DHelper.drawRoundedRect(graphics, cancelX, actionBtnY, actionBtnW, actionBtnH, 5, cancelHover ? 0xFF7A2020 : 0xFF4A1414);
        Render2DHelper.drawRoundedBorder(graphics, cancelX, actionBtnY, actionBtnW, actionBtnH, 5, 1, 0xFFD32F2F);
        graphics.drawCenteredString(font, "Отмена", cancelX + actionBtnW / 2, actionBtnY + 8, 0xFFD0D0D0);
    }

    /**
     * Only the left button is handled here. Other buttons go straight to the default handling.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);

        // Обработка кликов внутри всплывающего модального окна
        if (isAmountModalOpen && modalTargetItem != null) {
            int modalW = 280, modalH = 180;
            // The modal rectangle is recomputed as in renderAmountModal. A click outside it closes
            // the modal and is consumed, so cards under the overlay cannot be clicked.
            int modalX = (width - modalW) / 2, modalY = (height - modalH) / 2;

            // Если клик за пределами модалки - закрываем её
            if (mouseX < modalX || mouseX > modalX + modalW || mouseY < modalY || mouseY > modalY + modalH) {
                closeAmountModal();
                return true;
            }

            int[] presets = {1, 16, 32, 64};
            int qBtnY = modalY + 62, qBtnW = 38, qBtnH = 18;
            int qTotalW = presets.length * qBtnW + (presets.length - 1) * 6 + 50;
            int startQX = (width - qTotalW) / 2;

            for (int p : presets) {
                if (mouseX >= startQX && mouseX <= startQX + qBtnW && mouseY >= qBtnY && mouseY <= qBtnY + qBtnH) {
                    // Presets are capped at stock. For example, 64 with 20 in stock sets 20.
                    setModalAmount(Math.min(p, modalTargetItem.getCount()));
                    return true;
                }
                startQX += qBtnW + 6;
            }

            // Кнопка "Всё"
            int allBtnW = 50;
            if (mouseX >= startQX && mouseX <= startQX + allBtnW && mouseY >= qBtnY && mouseY <= qBtnY + qBtnH) {
                setModalAmount(modalTargetItem.getCount());
                return true;
            }

            // Кнопки точных смещений -1 / +1
            int boxW = 70, boxX = width / 2 - boxW / 2;
            int boxY = modalY + 95;
            int stepBtnW = 20, stepBtnH = 18;

            int minusX = boxX - stepBtnW - 6;
            if (mouseX >= minusX && mouseX <= minusX + stepBtnW && mouseY >= boxY && mouseY <= boxY + stepBtnH) {
                // Minus never goes below 1 and plus never goes above the stock count.
                setModalAmount(Math.max(1, modalAmount - 1));
                return true;
            }

            int plusX = boxX + boxW + 6;
            if (mouseX >= plusX && mouseX <= plusX + stepBtnW && mouseY >= boxY && mouseY <= boxY + stepBtnH) {
                setModalAmount(Math.min(modalTargetItem.getCount(), modalAmount + 1));
                return true;
            }

            // Подтверждение / Отмена
            int actionBtnY = modalY + 135, actionBtnW = 100, actionBtnH = 24;
            int confirmX = width / 2 - actionBtnW - 8;
            if (mouseX >= confirmX && mouseX <= confirmX + actionBtnW && mouseY >= actionBtnY && mouseY <= actionBtnY + actionBtnH) {
                confirmTakeModal();
                return true;
            }

            int cancelX = width / 2 + 8;
            if (mouseX >= cancelX && mouseX <= cancelX + actionBtnW && mouseY >= actionBtnY && mouseY <= actionBtnY + actionBtnH) {
                closeAmountModal();
                return true;
            }

            // A click inside the modal that hits none of the buttons is passed on, so the amount
            // box can take focus.
            return super.mouseClicked(mouseX, mouseY, button); // Даём EditBox обработать клик, если пришелся по нему
        }

        // Same panel geometry as render. The hit tests below must keep matching the drawn
        // positions.
        int panelWidth = Math.min(680, width - 30);
        int panelHeight = Math.min(460, height - 30);
        int panelX = (width - panelWidth) / 2;
        int panelY = (height - panelHeight) / 2;

        // Крестик
        int closeX = panelX + panelWidth - 26, closeY = panelY + 13;
        if (mouseX >= closeX && mouseX <= closeX + 14 && mouseY >= closeY && mouseY <= closeY + 14) {
            onClose();
            return true;
        }

        // Вкладки
        int tabY = panelY + 46;
        int curX = panelX + 16;

        // Вкладка Все
        int allTabW = font.width("Все (" + allItems.size() + ")") + 16;
        if (mouseX >= curX && mouseX <= curX + allTabW && mouseY >= tabY && mouseY <= tabY + 18) {
            selectedFilter = null; scrollOffset = 0; sortAndFilterItems(); return true;
        }
        curX += allTabW + 8;

        // Picking any tab resets scroll to the top before re-filtering.
        for (WarehouseCategory cat : WarehouseCategory.values()) {
            long count = allItems.stream().filter(i -> i.getCategory() == cat).count();
            int tabW = font.width(cat.getDisplayName() + " (" + count + ")") + 16;
            if (mouseX >= curX && mouseX <= curX + tabW && mouseY >= tabY && mouseY <= tabY + 18) {
                selectedFilter = cat; scrollOffset = 0; sortAndFilterItems(); return true;
            }
            curX += tabW + 8;
        }

        // Кнопки "Взять" на предметах в сетке
        int gridX = panelX + 16, gridY = panelY + 70;
        int gridW = panelWidth - 32, gridH = panelHeight - 82;
        int cardW = 200, cardH = 46, gap = 8;
        int cols = Math.max(1, (gridW - 8) / (cardW + gap));

        if (mouseX >= gridX && mouseX <= gridX + gridW && mouseY >= gridY && mouseY <= gridY + gridH) {
            for (int i = 0; i < displayedItems.size(); i++) {
                WarehouseItem item = displayedItems.get(i);
                int col = i % cols, row = i / cols;
                int cx = gridX + col * (cardW + gap), cy = gridY + row * (cardH + gap) - (int) scrollOffset;
                if (cy + cardH < gridY || cy > gridY + gridH) continue;

                int btnW = item.isWeapon() ? 44 : 48, btnH = 20;
                int btnX = cx + cardW - btnW - 6, btnY = cy + (cardH - btnH) / 2;

                if (mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH) {
                    // Weapons request exactly 1 at once. Ammo sends Integer.MAX_VALUE as the
                    // amount, with no modal. Everything else opens the quantity modal.
                    if (item.isWeapon()) {
                        // Прямой запрос на 1 шт. для оружия
                        PacketHandler.sendToServer(new PacketTakeWarehouseItem(item.getId(), 1));
                    } else {
                        // Проверяем, является ли предмет патроном
                        if (item.isAmmo()) {
                            // Берем ВСЕ патроны автоматически (максимальное число)
                            PacketHandler.sendToServer(new PacketTakeWarehouseItem(item.getId(), Integer.MAX_VALUE));
                        } else {
                            // Вызываем всплывающее меню ввода
                            openAmountModal(item);
                        }
                    }
                    return true;
                }
            }
        }

        // Скролл
        if (maxScroll > 0) {
            // The press strip is 8 px wide at the grid's right edge and covers the 4 px bar drawn
            // at gridW - 5. It is checked after card buttons, so those take priority.
            int scrollbarX = gridX + gridW - 8;
            if (mouseX >= scrollbarX && mouseX <= scrollbarX + 8 && mouseY >= gridY && mouseY <= gridY + gridH) {
                isDraggingScrollbar = true; return true;
            }
        }

        // Unhandled clicks fall through to the default handling, which is how the search box
        // receives focus.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Keeps the field and the box text in step when buttons change the amount.
     */
    private void setModalAmount(int amount) {
        this.modalAmount = amount;
        if (modalAmountBox != null) {
            modalAmountBox.setValue(String.valueOf(amount));
        }
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Released on any button, so a drag can never stay stuck on.
        isDraggingScrollbar = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drag distance becomes a share of the track height, scaled by maxScroll. For example, 10
        // px with gridH 368 and maxScroll 172 moves about 4.7 px.
        if (isDraggingScrollbar && maxScroll > 0) {
            int panelHeight = Math.min(460, height - 30), panelY = (height - panelHeight) / 2;
            int gridY = panelY + 70, gridH = panelHeight - 82;
            float deltaRatio = (float) dragY / gridH;
            scrollOffset += deltaRatio * maxScroll;
            clampScroll();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isAmountModalOpen && maxScroll > 0) {
            // Each wheel notch moves 24 px, and a positive scrollY moves toward the top. The wheel
            // is ignored while the modal is open or when nothing overflows.
            scrollOffset -= (float) (scrollY * 24);
            clampScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the modal is open, Escape closes only the modal, not the screen, and Enter
        // confirms. Other keys reach the default handling and the focused amount box.
        if (isAmountModalOpen) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) { // ESC
                closeAmountModal();
                return true;
            }
            if (keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_NUMPADENTER) { // ENTER / NUMPAD ENTER
                confirmTakeModal();
                return true;
            }
        } else {
            // Закрытие окна при нажатии клавиши инвентаря (по дефолту 'E')
            if (minecraft != null && minecraft.options.keyInventory.matches(keyCode, scanCode)) {
                if (searchBox == null || !searchBox.isFocused()) {
                    onClose();
                    return true;
                }
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
