/*
 * Draws a full-screen shop menu and handles its mouse input: a column of tiers, a sidebar with the
 * point balance and the categories of the selected tier, and a content area with a quick-buy bar
 * above a scrolling five-column grid of item cards. All layout uses a virtual canvas 1080 units
 * tall that is scaled to the window. mouseClicked and mouseScrolled rebuild the same geometry that
 * render uses, so padding, column widths and slot sizes must be changed in every place together.
 * Render and input share the selected tier and category, the filtered item list and two scroll
 * offsets whose limits are only known after a frame has been drawn. Left clicks send PacketBuyItem
 * messages carrying category, tier and the item's index in currentItems. Right clicks edit the
 * quick-buy list instead.
 */
package fun.velrivio.ciricbattle.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.ShopItem;
import fun.velrivio.ciricbattle.network.PacketHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * As a Screen subclass, Minecraft calls render each frame, mouseClicked and mouseScrolled on
 * input, and removed when the screen closes; isPauseScreen keeps the game running underneath.
 */
public class ShopScreen extends Screen {

    /**
     * Colours are packed ARGB ints. An alpha byte below FF, as in F0 or D0, makes a fill
     * translucent, so the world stays faintly visible behind the panels.
     */
    private static final int GRADIENT_BG_START = 0xF0050510; 
    private static final int GRADIENT_BG_END = 0xF0080812; 
    private static final int PANEL_BG_COLOR = 0xD0101015; 
    private static final int PANEL_BORDER_COLOR = 0xFF2A2A35; 
    private static final int CAT_NORMAL_COLOR = 0xFF888899; 
    private static final int CAT_HOVER_COLOR = 0xFFCCCCCC; 
    private static final int CAT_ACTIVE_COLOR = 0xFFFFFFFF; 
    private static final int CAT_ACTIVE_BG = 0x403366FF; 
    private static final int CAT_INDICATOR_COLOR = 0xFF3366FF; 

    private static final int ITEM_BG_START = 0xFF181820; 
    private static final int ITEM_BG_END = 0xFF121218; 
    private static final int ITEM_BORDER = 0xFF252530; 
    private static final int ITEM_HOVER_BG_START = 0xFF222230; 
    private static final int ITEM_HOVER_BG_END = 0xFF1A1A25; 
    private static final int ITEM_HOVER_BORDER = 0xFF4488FF; 

    private static final int ACCENT_COLOR = 0xFF4488FF; 
    private static final int POINTS_COLOR = 0xFFFFD700; 

    /**
     * Height of the virtual canvas; the logical width follows the window's aspect ratio. For
     * example, a 2560x1440 window gives a scale of 1440/1080 ≈ 1.333 and a logical width of
     * 2560/1.333 = 1920.
     */
    private static final float LOGICAL_HEIGHT = 1080f;

    
    /**
     * Distinct categories of the selected tier, in the order they first appear in
     * ClientShopData.getAllItems; refreshCategories rebuilds it.
     */
    private List<String> categories = new ArrayList<>();
    /**
     * Items of selectedCategory within selectedTier. The position of an item in this list is the
     * index sent to the server and to ClientQuickBuyData, so the order of this list is part of
     * those messages.
     */
    private List<ShopItem> currentItems = new ArrayList<>();
    /**
     * Keyed by ShopItem, so it relies on that class's equals and hashCode. computeIfAbsent stores
     * nothing when the resolver returns null, so items that are not guns are resolved again on
     * every lookup.
     */
    private final Map<ShopItem, GunStats> gunStatsCache = new HashMap<>();

    /**
     * Returns null for a null item or an item without a stack; otherwise returns the cached stats,
     * or resolves and caches them the first time.
     */
    private GunStats getOrComputeGunStats(ShopItem item) {
        if (item == null || item.getItemStack() == null) return null;
        return gunStatsCache.computeIfAbsent(item, i -> resolveGunStats(i.getItemStack()));
    }
    
    /**
     * Empty until refreshCategories picks a category, and set back to empty when the selected tier
     * has no items.
     */
    private String selectedCategory = "";
    private int selectedTier = 1;
    /**
     * Sorted, duplicate-free list of the tiers that have at least one item; renderTierColumn draws
     * one slot per entry in this order.
     */
    private List<Integer> availableTiers = new ArrayList<>();
    
    
    /**
     * Scroll offsets are in logical units. The max values are set during render as content height
     * minus view height, so before the first frame both are 0 and any scroll is clamped to 0.
     */
    private float categoryScroll = 0f;
    private float itemScroll = 0f;
    private float maxCategoryScroll = 0f;
    private float maxItemScroll = 0f;

    public ShopScreen() {
        super(Component.literal("Shop"));
        
        // Taken from the shop data at construction; the update callback below recomputes it when
        // new data arrives.
        availableTiers = shopTiers();
            
        
        // The screen opens on the game's current tier when that tier has items.
        selectedTier = ClientTierData.getCurrentTier();
        
        
        // Fallback when the current tier has no items: tier 1 if it exists, otherwise the lowest
        // tier. For example, tiers [2, 3] with current tier 5 select tier 2. With no tiers at all,
        // selectedTier stays the current tier and the category list comes out empty.
        if (!availableTiers.contains(selectedTier) && !availableTiers.isEmpty()) {
             
             if (availableTiers.contains(1)) {
                 selectedTier = 1;
             } else if (!availableTiers.isEmpty()) {
                 selectedTier = availableTiers.get(0);
             }
        }

        // Fills categories and currentItems before the first frame so render never draws stale
        // lists.
        refreshCategories();
        // Each new ShopScreen replaces the single static callback. minecraft.execute moves the
        // rebuild onto the client's main thread, where render reads the lists. Unlike the
        // constructor, this fallback goes straight to the lowest tier instead of preferring tier
        // 1.
        ClientShopData.onDataUpdate = () -> minecraft.execute(() -> {
            availableTiers = shopTiers();
            if (!availableTiers.contains(selectedTier) && !availableTiers.isEmpty()) selectedTier = availableTiers.get(0);
            refreshCategories();
        });
    }

    @Override
    public void removed() {
        super.removed();
        // Detaching the callback stops shop updates that arrive after closing from rebuilding
        // lists on a screen that is no longer shown.
        ClientShopData.onDataUpdate = null;
    }

    /** The tiers that the shop's items stand in, in order. */
    private static List<Integer> shopTiers() {
        // distinct runs before sorted, and Integer sorts numerically, so tiers 3, 1, 3, 2 give [1,
        // 2, 3].
        return ClientShopData.getAllItems().stream()
            .map(ShopItem::getTier)
            .distinct()
            .sorted()
            .collect(Collectors.toList());
    }

    /**
     * Rebuilds the categories for selectedTier and keeps the current category only if it still
     * exists in that tier; otherwise it switches to the first one. currentItems then comes from
     * getItemsByCategory filtered by tier, so its order follows that method's list rather than
     * getAllItems.
     */
    private void refreshCategories() {
        categories = ClientShopData.getAllItems().stream()
            .filter(i -> i.getTier() == selectedTier)
            .map(ShopItem::getCategory)
            .distinct()
            .collect(Collectors.toList());

        // Scroll resets only when the category changes, so a data refresh that keeps the same
        // category also keeps the user's scroll position.
        boolean categoryChanged = false;
        if (!categories.isEmpty()) {
            if (!categories.contains(selectedCategory)) {
                selectedCategory = categories.get(0);
                categoryChanged = true;
            }
            
            currentItems = ClientShopData.getItemsByCategory(selectedCategory).stream()
                .filter(i -> i.getTier() == selectedTier)
                .collect(Collectors.toList());
        } else {
             // A tier with no items leaves nothing selected and an empty grid; the title and the
             // quick-buy bar still draw.
             selectedCategory = "";
             currentItems.clear();
             categoryChanged = true; 
        }
        
        if (categoryChanged) {
            categoryScroll = 0;
            itemScroll = 0;
        }
        // Cleared on every rebuild, so all gun stats are resolved again on the next frame even
        // when the items did not change.
        gunStatsCache.clear();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn with the default pose, before the scaling below is pushed.
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        
        // mouseX and mouseY arrive in GUI-scaled units. The pose first undoes guiScale to reach
        // raw window pixels, then scales by height/1080 into the logical canvas.
        float guiScale = (float) minecraft.getWindow().getGuiScale();
        float screenWidth = minecraft.getWindow().getScreenWidth();
        float screenHeight = minecraft.getWindow().getScreenHeight();
        
        // For example, at 1440 pixels high with guiScale 2, scale is 1.333 and a GUI mouse
        // position of (400, 300) becomes pixels (800, 600) and logical (600, 450).
        float scale = screenHeight / LOGICAL_HEIGHT;
        
        graphics.pose().pushPose();
        
        graphics.pose().scale(1.0f / guiScale, 1.0f / guiScale, 1.0f);
        graphics.pose().scale(scale, scale, 1.0f);
        
        // The logical width is the pixel width divided by the same scale, so the layout keeps full
        // height and widens or narrows with the aspect ratio.
        float logicalWidth = screenWidth / scale;
        float logicalHeight = LOGICAL_HEIGHT;
        // The mouse goes through the same conversion as the pose, so every hit test below compares
        // logical coordinates with logical coordinates.
        float lMouseX = mouseX * guiScale / scale;
        float lMouseY = mouseY * guiScale / scale;

        renderShop(graphics, logicalWidth, logicalHeight, lMouseX, lMouseY);
        
        // Pops the combined scale so later GUI drawing uses the normal pose again.
        graphics.pose().popPose();
    }

    /**
     * Lays out three columns inside a 40-unit margin: tiers 80 wide, the sidebar 320 wide, and the
     * content area taking the rest. At a logical width of 1920 the container is 1840 wide, the
     * content starts at x = 440 and is 1440 wide. mouseClicked and mouseScrolled repeat these
     * numbers.
     */
    private void renderShop(GuiGraphics graphics, float w, float h, float mx, float my) {
        float padding = 40;
        float containerW = w - padding * 2;
        float containerH = h - padding * 2;
        float startX = padding;
        float startY = padding;

        
        
        // fillGradient takes ints, so fractional logical coordinates are truncated here and in
        // every fill call below.
        graphics.fillGradient((int)startX, (int)startY, (int)(startX + containerW), (int)(startY + containerH), GRADIENT_BG_START, GRADIENT_BG_END);
        drawRoundedBorder(graphics, startX, startY, containerW, containerH, PANEL_BORDER_COLOR);
        
        
        
        float tierW = 80;
        renderTierColumn(graphics, startX, startY, tierW, containerH, mx, my);
        
        
        
        float sidebarW = 320;
        float sidebarX = startX + tierW;
        renderSidebar(graphics, sidebarX, startY, sidebarW, containerH, mx, my);

        
        
        float contentX = sidebarX + sidebarW;
        // The content width is whatever remains after the tier column and sidebar; a very narrow
        // window can make it small or negative, which shrinks the grid cells to match.
        float contentW = containerW - sidebarW - tierW;
        renderContent(graphics, contentX, startY, contentW, containerH, mx, my);
    }
    
    /**
     * Draws one 50-unit slot per available tier, starting 20 units below the top with 10-unit
     * gaps, so slot k starts at y + 20 + 60k; with y = 40, slot 0 covers 60 to 110 and slot 1
     * covers 120 to 170. Tiers above the game's current tier are drawn as future tiers with a red
     * marker.
     */
    private void renderTierColumn(GuiGraphics graphics, float x, float y, float w, float h, float mx, float my) {
        graphics.fill((int)x, (int)y, (int)(x + w), (int)(y + h), 0xD008080C);
        graphics.fill((int)(x + w - 1), (int)y, (int)(x + w), (int)(y + h), PANEL_BORDER_COLOR);
        
        float startY = y + 20;
        float slotH = 50;
        
        int currentGameTier = ClientTierData.getCurrentTier();
        // Needs a player in the world. Permission level 2 is the same check mouseClicked uses to
        // let a player select a future tier.
        boolean isOp = minecraft.player.hasPermissions(2);
        
        for (Integer tier : availableTiers) {
            // tier is an Integer and selectedTier an int, so == unboxes tier and compares values
            // rather than references.
            boolean isSelected = tier == selectedTier;
            boolean isHover = mx >= x && mx < x + w && my >= startY && my < startY + slotH;
            
            boolean isFuture = tier > currentGameTier;
            
            
            float tierRadius = 6f;
            if (isSelected) {
                Render2DHelper.drawDropShadow(graphics, x + 5, startY, w - 10, slotH, tierRadius, 8, 0x6038BDF8);
                Render2DHelper.drawRoundedGradientRect(graphics, x + 5, startY, w - 10, slotH, tierRadius, 0xFF38BDF8, 0xFF1D4ED8);
                Render2DHelper.drawRoundedBorder(graphics, x + 5, startY, w - 10, slotH, tierRadius, 1.0f, 0xFF93C5FD);
            } else if (isHover && (!isFuture || isOp)) {
                Render2DHelper.drawRoundedRect(graphics, x + 5, startY, w - 10, slotH, tierRadius, 0xF01C2433);
                Render2DHelper.drawRoundedBorder(graphics, x + 5, startY, w - 10, slotH, tierRadius, 1.0f, 0xFF38BDF8);
            }
            
            String text = "T" + tier;
            
            
            // The label is centred by translating to the slot's middle and drawing at minus half
            // the unscaled width; the 2.5x scale then applies to the offset too, so the text stays
            // centred.
            graphics.pose().pushPose();
            graphics.pose().translate(x + w/2, startY + 15f, 0);
            graphics.pose().scale(2.5f, 2.5f, 1f);
            
            float tw = font.width(text);
            int color = isSelected ? 0xFFFFFFFF : 0xFFAAAAAA;
            // The future-tier colour overrides the selected colour, so a selected future tier
            // still shows a grey label on the highlighted slot.
            if (isFuture) color = 0xFF555555;
            graphics.drawString(font, text, -tw/2, 0, color, false);
            graphics.pose().popPose();
            
            
            // The marker sits over the slot centre at 2x, partly overlapping the label: "!" for
            // players who may still select the tier, "X" for everyone else.
            if (isFuture) {
                graphics.pose().pushPose();
                graphics.pose().translate(x + w/2, startY + slotH/2, 0);
                graphics.pose().scale(2.0f, 2.0f, 1f); 
                
                if (isOp) {
                    
                    String icon = "!";
                    float iw = font.width(icon);
                    graphics.drawString(font, icon, -iw/2, -4, 0xFFFF0000, true); 
                } else {
                    
                    String icon = "X";
                    float iw = font.width(icon);
                    graphics.drawString(font, icon, -iw/2, -4, 0xFFFF0000, true); 
                }
                graphics.pose().popPose();
            }
            
            // Keeps the 60-unit pitch that mouseClicked assumes when it walks the same list.
            startY += slotH + 10;
        }
    }

    /**
     * Draws the balance block in the top 180 units, a divider, and a scrolling list of 70-unit
     * category rows below it.
     */
    private void renderSidebar(GuiGraphics graphics, float x, float y, float w, float h, float mx, float my) {
        
        
        graphics.fill((int)x, (int)y, (int)(x + w), (int)(y + h), PANEL_BG_COLOR);
        graphics.fill((int)(x + w - 1), (int)y, (int)(x + w), (int)(y + h), PANEL_BORDER_COLOR);

        
        
        float pointsH = 180;
        
        
        // Scales stack: after the 3x scale, the 10-unit translate moves 30 logical units down, and
        // the extra 1.2x draws the balance at 3.6x in total.
        graphics.pose().pushPose();
        graphics.pose().translate(x + 30, y + 50, 0);
        graphics.pose().scale(3.0f, 3.0f, 1f);
        graphics.drawString(font, "БАЛАНС", 0, 0, CAT_NORMAL_COLOR, false);
        
        graphics.pose().translate(0, 10, 0);
        graphics.pose().scale(1.2f, 1.2f, 1f); 
        // Reads the balance from ClientPoints on every frame, so the display changes as soon as
        // that value changes.
        String pointsStr = String.valueOf(ClientPoints.getPoints()) + " $";
        graphics.drawString(font, pointsStr, 0, 0, POINTS_COLOR, true);
        graphics.pose().popPose();
        
        
        // The divider is the full sidebar width minus 20 units on each side.
        graphics.fill((int)(x + 20), (int)(y + pointsH), (int)(x + w - 20), (int)(y + pointsH + 1), PANEL_BORDER_COLOR);

        
        
        // The list runs from 20 units below the divider to 20 units above the bottom. With y = 40
        // and a container 1000 tall, that is 240 to 1020, a 780-unit view.
        float catStartY = y + pointsH + 20;
        float catEndY = y + h - 20;
        float catViewH = catEndY - catStartY;
        
        float catSlotH = 70; 
        
        
        float totalCatH = categories.size() * catSlotH;
        // For example, 12 categories need 840 units; with the 780-unit view the limit becomes 60,
        // so the list scrolls by at most 60.
        maxCategoryScroll = Math.max(0, totalCatH - catViewH);
        
        
        // The scissor clips rows to the list area, and the scroll is applied as a translate. The
        // mouse is not translated, so the hover test adds categoryScroll to my instead of moving
        // each row.
        enableScissor(x, catStartY, x + w, catEndY);
        graphics.pose().pushPose();
        graphics.pose().translate(0, -categoryScroll, 0);
        
        float currentY = catStartY;
        for (String cat : categories) {
            boolean isSelected = cat.equals(selectedCategory);
            
            
            boolean isHover = mx >= x && mx <= x + w && my + categoryScroll >= currentY && my + categoryScroll <= currentY + catSlotH;
            
            
            float catRadius = 8f;
            if (isSelected) {
                // The selected row gets a translucent gradient, a border and a 4-unit accent bar
                // near its left edge, all inset 10 units from the sidebar sides.
                Render2DHelper.drawRoundedGradientRect(graphics, x + 10, currentY + 6, w - 20, catSlotH - 12, catRadius, 0x5038BDF8, 0x201D4ED8);
                Render2DHelper.drawRoundedBorder(graphics, x + 10, currentY + 6, w - 20, catSlotH - 12, catRadius, 1.0f, 0xFF38BDF8);
                Render2DHelper.drawRoundedRect(graphics, x + 13, currentY + 16, 4, catSlotH - 32, 2, 0xFF38BDF8);
            } else if (isHover) {
                Render2DHelper.drawRoundedRect(graphics, x + 10, currentY + 6, w - 20, catSlotH - 12, catRadius, 0xF01C2433);
                Render2DHelper.drawRoundedBorder(graphics, x + 10, currentY + 6, w - 20, catSlotH - 12, catRadius, 1.0f, 0xFF273449);
            }
            
            int textColor = isSelected ? 0xFFFFFFFF : (isHover ? 0xFFE2E8F0 : 0xFF94A3B8);
            
            
            // Category names draw at 3.2x without any shortening; text past the sidebar is cut off
            // by the scissor, which spans exactly the sidebar width.
            graphics.pose().pushPose();
            graphics.pose().translate(x + 40f, currentY + 20f, 0);
            graphics.pose().scale(3.2f, 3.2f, 1f);
            
            graphics.drawString(font, cat, 0, 0, textColor, false);
            graphics.pose().popPose();
            
            currentY += catSlotH;
        }
        
        // The translate is popped and the scissor disabled before returning, so the content area
        // is neither shifted nor clipped by the sidebar's settings.
        graphics.pose().popPose();
        disableScissor();
    }

    /**
     * Draws a 100-unit header holding the category title, the quick-buy button at the right, a
     * clear button and up to six entry slots to its left, then the scrolling grid of item cards
     * with a scrollbar.
     */
    private void renderContent(GuiGraphics graphics, float x, float y, float w, float h, float mx, float my) {
        
        float headerH = 100;
        graphics.pose().pushPose();
        graphics.pose().translate(x + 40, y + 35, 0);
        graphics.pose().scale(3.5f, 3.5f, 1f);
        graphics.drawString(font, selectedCategory, 0, 0, 0xFFFFFFFF, true);
        graphics.pose().popPose();

        // Кнопка "БЫСТРАЯ ЗАКУПКА"
        float qbBtnW = 230;
        float qbBtnH = 50;
        // Right-aligned 40 units from the content's right edge. At contentX 440 and width 1440 the
        // button starts at x = 1610; mouseClicked recomputes this from its own contentX and
        // contentW.
        float qbBtnX = x + w - 40 - qbBtnW;
        float qbBtnY = y + 25;

        
            boolean qbBtnHover = mx >= qbBtnX && mx <= qbBtnX + qbBtnW &&
                                 my >= qbBtnY && my <= qbBtnY + qbBtnH;

            // Cost and entries are read from ClientQuickBuyData every frame, so the subtitle
            // follows edits at once.
            int totalCost = ClientQuickBuyData.getTotalCost();
            java.util.List<ClientQuickBuyData.QuickBuyEntry> qbEntries = ClientQuickBuyData.getEntries();

            float qbRadius = 8f;

            int qbBgStart = qbBtnHover ? 0xFF2E6BFF : 0xFF1E4DB8;
            int qbBgEnd = qbBtnHover ? 0xFF1D45A8 : 0xFF14337D;

            if (qbBtnHover) {
                Render2DHelper.drawDropShadow(graphics, qbBtnX, qbBtnY, qbBtnW, qbBtnH, qbRadius, 10, 0x6038BDF8);
            }
            Render2DHelper.drawRoundedGradientRect(graphics, qbBtnX, qbBtnY, qbBtnW, qbBtnH, qbRadius, qbBgStart, qbBgEnd);
            Render2DHelper.drawRoundedBorder(graphics, qbBtnX, qbBtnY, qbBtnW, qbBtnH, qbRadius, 1.0f, qbBtnHover ? 0xFF88BBFF : 0xFF38BDF8);

            
            graphics.pose().pushPose();
            String qbText = "БЫСТРАЯ ЗАКУПКА";
            float qbTextScale = 1.9f;
            // Width is multiplied by the scale before the pose is scaled, so (230 - scaled width)
            // / 2 centres the title inside the button.
            float qbTextW = font.width(qbText) * qbTextScale;
            graphics.pose().translate(qbBtnX + (qbBtnW - qbTextW) / 2.0f, qbBtnY + 6f, 0);
            graphics.pose().scale(qbTextScale, qbTextScale, 1.0f);
            graphics.drawString(font, qbText, 0, 0, 0xFFFFFFFF, true);
            graphics.pose().popPose();

            
            graphics.pose().pushPose();
            // Subtitle shows the total cost and the number of entries in the quick-buy list.
            String priceSubtext = totalCost + " $ (" + qbEntries.size() + " предм.)";
            float subScale = 1.4f;
            float subW = font.width(priceSubtext) * subScale;
            graphics.pose().translate(qbBtnX + (qbBtnW - subW) / 2.0f, qbBtnY + 28f, 0);
            graphics.pose().scale(subScale, subScale, 1.0f);
            graphics.drawString(font, priceSubtext, 0, 0, POINTS_COLOR, true);
            graphics.pose().popPose();

            
            // The clear button and entry slots exist only when the list has entries; otherwise a
            // hint takes their place.
            if (!qbEntries.isEmpty()) {
                
                float clearW = 75;
                float clearH = 34;
                // Sits 12 units left of the quick-buy button; at qbBtnX = 1610 it spans 1523 to
                // 1598.
                float clearX = qbBtnX - 12 - clearW;
                float clearY = y + 33;
                boolean clearHover = mx >= clearX && mx <= clearX + clearW &&
                                     my >= clearY && my <= clearY + clearH;
                float clearRadius = 6f;
                int clearBg = clearHover ? 0xF0441C1C : 0xF0281212;
                int clearBorder = clearHover ? 0xFFF87171 : 0xFF7F1D1D;
                Render2DHelper.drawRoundedRect(graphics, clearX, clearY, clearW, clearH, clearRadius, clearBg);
                Render2DHelper.drawRoundedBorder(graphics, clearX, clearY, clearW, clearH, clearRadius, 1.0f, clearBorder);

                graphics.pose().pushPose();
                String clearText = "Очистить";
                float clearScale = 1.4f;
                float ctw = font.width(clearText) * clearScale;
                graphics.pose().translate(clearX + (clearW - ctw) / 2.0f, clearY + 10f, 0);
                graphics.pose().scale(clearScale, clearScale, 1.0f);
                
                graphics.drawString(font, clearText, 0, 0, clearHover ? 0xFFFF8888 : 0xFFAAAAAA, false);
                graphics.pose().popPose();

                
                float slotSize = 34;
                float slotGap = 6;
                // Only the first six entries get a slot, and mouseClicked uses the same cap. Slots
                // run right to left: with clearX = 1523, entry 0 sits at x = 1473 and entry 1 at
                // 1433.
                int maxSlots = Math.min(6, qbEntries.size());
                for (int j = 0; j < maxSlots; j++) {
                    ClientQuickBuyData.QuickBuyEntry entry = qbEntries.get(j);
                    float slotX = clearX - 10 - (j + 1) * (slotSize + slotGap);
                    float slotY = y + 33;

                    boolean slotHover = mx >= slotX && mx <= slotX + slotSize &&
                                        my >= slotY && my <= slotY + slotSize;

                    
                    float slotRadius = 5f;
                    int slotBorder = slotHover ? 0xFFF87171 : 0xFF273449;
                    Render2DHelper.drawRoundedRect(graphics, slotX, slotY, slotSize, slotSize, slotRadius, 0xF0131822);
                    Render2DHelper.drawRoundedBorder(graphics, slotX, slotY, slotSize, slotSize, slotRadius, 1.0f, slotBorder);

                    
                    // When the entry cannot be resolved to a shop item with a stack, only the
                    // empty slot frame is drawn.
                    ShopItem qbItem = ClientQuickBuyData.resolveShopItem(entry);
                    if (qbItem != null && !qbItem.getItemStack().isEmpty()) {

                        
                        ItemStack renderStack = qbItem.getItemStack();
                        // Ammo entries show the gun's ammo stack instead of the gun, and fall back
                        // to the gun icon when no ammo stack is available.
                        if (entry.isAmmo()) {
                            
                            GunStats stats = getOrComputeGunStats(qbItem);
                            if (stats != null && stats.ammoStack != null && !stats.ammoStack.isEmpty()) {
                                renderStack = stats.ammoStack;
                            }
                        }

                        graphics.pose().pushPose();
                        // Items render as 16x16 from their top-left corner, so translating to the
                        // slot centre, scaling by 1.3 and drawing at (-8, -8) centres the icon.
                        graphics.pose().translate(slotX + slotSize / 2f, slotY + slotSize / 2f, 0);
                        float itemRenderScale = 1.3f;
                        graphics.pose().scale(itemRenderScale, itemRenderScale, 1.0f);
                        graphics.renderItem(renderStack, -8, -8);
                        graphics.pose().popPose();

                        
                        if (entry.getCount() > 1) {
                            graphics.pose().pushPose();
                            String countStr = "x" + entry.getCount();
                            float cScale = 1.1f;
                            // A z of 100 lifts the count above the item model just drawn, so the
                            // model does not cover it.
                            graphics.pose().translate(slotX + 3, slotY + slotSize - 10, 100);
                            graphics.pose().scale(cScale, cScale, 1.0f);
                            graphics.drawString(font, countStr, 0, 0, POINTS_COLOR, true);
                            graphics.pose().popPose();
                        }
                    }

                    
                    // The "×" only marks the slot; mouseClicked removes entry j when the slot is
                    // clicked.
                    if (slotHover) {
                        graphics.pose().pushPose();
                        graphics.pose().translate(slotX + slotSize - 8, slotY + 2, 0);
                        graphics.pose().scale(1.2f, 1.2f, 1.0f);
                        graphics.drawString(font, "×", 0, 0, 0xFFFF4444, true);
                        graphics.pose().popPose();
                    }
                }
            } else {
                // Подсказка если закупка пуста
                String hint = "ПКМ по товару — добавить в быструю закупку";
                // The hint is right-aligned to end 20 units left of the quick-buy button, so a
                // long hint grows leftwards over the title area.
                float hintScale = 1.6f;
                float hw = font.width(hint) * hintScale;
                float hx = qbBtnX - 20 - hw;
                float hy = y + 42;
                graphics.pose().pushPose();
                graphics.pose().translate(hx, hy, 0);
                graphics.pose().scale(hintScale, hintScale, 1.0f);
                graphics.drawString(font, hint, 0, 0, 0xFF777788, false);
                graphics.pose().popPose();
            }

            
        // A 1-unit divider 10 units above the grid, inset 40 units on both sides like the grid.
        graphics.fill((int)x + 40, (int)(y + headerH - 10), (int)(x + w - 40), (int)(y + headerH - 9), PANEL_BORDER_COLOR);

        
        
        float gridX = x + 40;
        float gridY = y + headerH;
        float gridW = w - 80;
        // The view runs from the bottom of the header to 20 units above the container bottom; with
        // a 1000-unit container that is 880 units.
        float viewH = h - headerH - 20;
        
        int cols = 5;
        float gap = 20;
        // Five fixed columns with 20-unit gaps. With gridW 1360 each cell is (1360 - 80) / 5 = 256
        // units square.
        float cellSize = (gridW - gap * (cols - 1)) / cols;
        
        
        int rows = (int) Math.ceil((double) currentItems.size() / cols);
        // The extra 40 covers the 20-unit top offset plus bottom space. For example, 20 items make
        // 4 rows, 4 × 276 + 40 = 1144, so the limit is 1144 - 880 = 264.
        float totalH = rows * (cellSize + gap) + 40;
        maxItemScroll = Math.max(0, totalH - viewH);

        // Clipping and scrolling work as in the sidebar; the scissor is given unscrolled bounds
        // because the translate does not affect it.
        enableScissor(gridX, gridY, gridX + gridW, gridY + viewH);
        graphics.pose().pushPose();
        graphics.pose().translate(0, -itemScroll, 0);
        
        int r = 0, c = 0;
        for (int i = 0; i < currentItems.size(); i++) {
            ShopItem item = currentItems.get(i);
            float cx = gridX + c * (cellSize + gap);
            // The 20-unit top offset must match mouseClicked, which also adds 20 and subtracts
            // itemScroll.
            float cy = gridY + r * (cellSize + gap) + 20;
            
            boolean isHover = mx >= cx && mx <= cx + cellSize && my + itemScroll >= cy && my + itemScroll <= cy + cellSize;
            
            // The card receives its index in currentItems and a mouse y already shifted by
            // itemScroll, so its own hit tests can use unscrolled card coordinates.
            renderItemCard(graphics, item, cx, cy, cellSize, isHover, i, mx, my + itemScroll);
            
            c++;
            if (c >= cols) { c = 0; r++; }
        }
        
        graphics.pose().popPose();
        disableScissor();
        
        
        // The thumb length is the visible fraction of the content, and its position is the scroll
        // fraction of the free track. For example, viewH 880 and totalH 1144 give a 677-unit
        // thumb. It is drawn after the scissor is removed, 4 units right of the grid.
        if (maxItemScroll > 0) {
            float scrollBarH = (viewH / totalH) * viewH;
            float scrollBarY = gridY + (itemScroll / maxItemScroll) * (viewH - scrollBarH);
            float scrollBarX = gridX + gridW + 4;
            graphics.fill((int)scrollBarX, (int)scrollBarY, (int)scrollBarX + 4, (int)(scrollBarY + scrollBarH), 0xFF555566);
        }
    }
    
    /**
     * Returns -1 with no player or an empty slot. Otherwise it returns the tier stored under
     * BattleCraftTier in the stack's custom data, or failing that the highest tier among shop
     * items of the same Item whose custom data matches, or 0. Callers compare the result with a
     * card's tier, so -1 and 0 both rank below tier 1.
     */
    private int getEquippedTier(EquipmentSlot slot) {
        if (minecraft.player == null) return -1;
        ItemStack stack = minecraft.player.getItemBySlot(slot);
        if (stack.isEmpty()) return -1;
        
        
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // A stored tier tag wins outright, without looking at the shop at all.
        if (cd != null && cd.contains("BattleCraftTier")) {
             return cd.copyTag().getInt("BattleCraftTier");
        }
        
        
        
        
        int bestTier = -1;
        
        
        for (ShopItem shopItem : ClientShopData.getAllItems()) {
            
            
            
            // Items are registry singletons, so reference equality here means the same item type.
            if (shopItem.getItemStack().getItem() == stack.getItem()) {
                boolean match = true;
                
                CustomData shopCd = shopItem.getItemStack().get(DataComponents.CUSTOM_DATA);
                CompoundTag shopTag = shopCd != null ? shopCd.copyTag() : null;
                
                // A shop item without custom data matches any stack of that item; one with data
                // needs equal tags.
                if (shopTag != null && !shopTag.isEmpty()) {
                     CustomData stackCd = stack.get(DataComponents.CUSTOM_DATA);
                     CompoundTag stackTag = stackCd != null ? stackCd.copyTag() : null;
                     
                     if (stackTag == null) {
                         match = false;
                     } else {
                         // Damage is removed from copies of both tags, so wear on the worn piece
                         // does not stop it matching its shop entry.
                         CompoundTag sTag = shopTag.copy();
                         sTag.remove("Damage");
                         CompoundTag pTag = stackTag.copy();
                         pTag.remove("Damage");
                         if (!sTag.equals(pTag)) match = false;
                     }
                }
                
                if (match) {
                    // When several shop entries match, the highest tier wins, so an ambiguous
                    // piece counts as the better one.
                    if (shopItem.getTier() > bestTier) {
                        bestTier = shopItem.getTier();
                    }
                }
            }
        }
        
        if (bestTier != -1) return bestTier;
        
        
        // A worn item that matches no shop entry ranks as tier 0.
        return 0; 
    }

    /**
     * Works out the card's lock states, then draws the background, the quick-buy badge, an entity
     * or item model, the name, the gun stats line, one or two price buttons and, on hover, a
     * right-click hint. The my passed in is already scroll-adjusted, so it compares directly with
     * x and y.
     */
    private void renderItemCard(GuiGraphics graphics, ShopItem item, float x, float y, float size, boolean hover, int itemIndex, float mx, float my) {
        // Locking by tier applies to every card of a selected tier above the game's current tier.
        boolean tierLocked = selectedTier > ClientTierData.getCurrentTier();
        boolean permLocked = item.isLocked();
        boolean isEquipped = false;
        boolean isDowngrade = false;
        
        
        // Armour is compared with the piece worn in the same slot. With a tier 2 chestplate worn,
        // the tier 2 card shows as equipped, the tier 1 card as a downgrade, and tier 3 as
        // neither.
        if (item.getItemStack().getItem() instanceof ArmorItem) {
            ArmorItem armor = (ArmorItem) item.getItemStack().getItem();
            EquipmentSlot slot = armor.getEquipmentSlot();
            int currentTier = getEquippedTier(slot);
            if (currentTier == item.getTier()) {
                isEquipped = true;
            } else if (currentTier > item.getTier()) {
                isDowngrade = true;
            }
        }
        
        
        // Launchers lock once the player's launcher count reaches the heavy-weapon limit from
        // UpgradesManager.
        boolean isLauncherLocked = false;
        if (minecraft.player != null && fun.velrivio.ciricbattle.common.sbw.SBWHelper.isLauncher(item.getItemStack())) {
            int maxLimit = fun.velrivio.ciricbattle.common.upgrade.UpgradesManager.getHeavyWeaponLimit(minecraft.player);
            if (fun.velrivio.ciricbattle.common.sbw.SBWHelper.getLauncherCount(minecraft.player) >= maxLimit) {
                isLauncherLocked = true;
            }
        }

        // A limit of -1 means no limit. Otherwise matching stacks across the whole inventory are
        // counted; mortar shells are counted together, so any shell type counts toward a shell's
        // limit. With a limit of 4 and stacks of 3 and 2, the count is 5 and the card locks.
        boolean isItemLimitLocked = false;
        int currentItemLimit = -1;
        if (minecraft.player != null && item.getItemStack() != null && !item.getItemStack().isEmpty()) {
            String sId = BuiltInRegistries.ITEM.getKey(item.getItemStack().getItem()).toString();
            currentItemLimit = fun.velrivio.ciricbattle.common.upgrade.UpgradesManager.getEffectiveItemLimit(minecraft.player, sId);
            if (currentItemLimit > -1) {
                int countInInv = 0;
                boolean isMortar = fun.velrivio.ciricbattle.common.upgrade.UpgradesManager.isMortarShell(sId);
                for (int sIdx = 0; sIdx < minecraft.player.getInventory().getContainerSize(); sIdx++) {
                    ItemStack invStack = minecraft.player.getInventory().getItem(sIdx);
                    if (!invStack.isEmpty()) {
                        String invId = BuiltInRegistries.ITEM.getKey(invStack.getItem()).toString();
                        if (isMortar ? fun.velrivio.ciricbattle.common.upgrade.UpgradesManager.isMortarShell(invId) : invId.equals(sId)) {
                            countInInv += invStack.getCount();
                        }
                    }
                }
                if (countInInv >= currentItemLimit) isItemLimitLocked = true;
            }
        }

        // Launcher and item-limit locks are left out of isLocked. They only turn the price button
        // red; the card itself still shows its hover highlight.
        boolean isLocked = tierLocked || permLocked || isEquipped || isDowngrade;

        
        int bgStart = hover ? ITEM_HOVER_BG_START : ITEM_BG_START;
        int bgEnd = hover ? ITEM_HOVER_BG_END : ITEM_BG_END;
        // A locked card keeps its normal background even while hovered.
        if (isLocked) {
            bgStart = ITEM_BG_START; bgEnd = ITEM_BG_END;
        }
        int border = hover && !isLocked ? ITEM_HOVER_BORDER : ITEM_BORDER;

        
        float cardRadius = 8f;
        if (hover && !isLocked) {
            Render2DHelper.drawDropShadow(graphics, x, y, size, size, cardRadius, 10, 0x604488FF);
        }
        
        Render2DHelper.drawRoundedGradientRect(graphics, x, y, size, size, cardRadius, bgStart, bgEnd);
        Render2DHelper.drawRoundedBorder(graphics, x, y, size, size, cardRadius, 1.0f, border);
        
        
        // A translucent red overlay marks cards locked by permission.
        if (permLocked) {
             Render2DHelper.drawRoundedRect(graphics, x, y, size, size, cardRadius, 0x40FF0000);
        }

        
        // Quick-buy entries are matched by category, tier and list index, so the badge follows the
        // item's position in currentItems.
        boolean inQuickBuy = ClientQuickBuyData.contains(selectedCategory, selectedTier, itemIndex);
        if (inQuickBuy) {
            float badgeSize = 24;
            float badgeX = x + size - badgeSize - 6;
            float badgeY = y + 6;
            
            
            // The badge is a plain square with a 1-unit border rather than a rounded shape.
            graphics.fillGradient((int)badgeX, (int)badgeY, (int)(badgeX + badgeSize), (int)(badgeY + badgeSize), 0xFFE6B800, 0xFFB38600);
            drawBorder(graphics, badgeX, badgeY, badgeSize, badgeSize, 0xFFFFE580);
            
            graphics.pose().pushPose();
            graphics.pose().translate(badgeX + badgeSize/2, badgeY + 4f, 0);
            graphics.pose().scale(1.8f, 1.8f, 1f);
            String star = "★";
            float sw = font.width(star);
            graphics.drawString(font, star, -sw/2, 0, 0xFFFFFFFF, true);
            graphics.pose().popPose();
        }
        
        
        
        
        float centerX = x + size / 2;
        graphics.pose().pushPose();
        // Models are centred a little below the card's middle, at 0.52 of its height, leaving room
        // for the name above.
        graphics.pose().translate(centerX, y + size * 0.52f, 0);

        boolean renderedEntity = false;
        String entityId = null;

        
        // The entity id is looked up in this order: the vehicle id; then EntityType in the block
        // entity data; then EntityType inside BlockEntityTag in the custom data; then a top-level
        // EntityType in the custom data. The last step runs only when there is no BlockEntityTag.
        if (item.isVehicle() && item.getVehicleId() != null) {
            entityId = item.getVehicleId();
        } else {
            
            CustomData itemCd = item.getItemStack().get(DataComponents.BLOCK_ENTITY_DATA);
            if (itemCd != null) {
                CompoundTag tag = itemCd.copyTag();
                if (tag.contains("EntityType")) {
                    entityId = tag.getString("EntityType");
                }
            }
            
            if (entityId == null) {
                CustomData cd = item.getItemStack().get(DataComponents.CUSTOM_DATA);
                if (cd != null) {
                    CompoundTag tag = cd.copyTag();
                    if (tag.contains("BlockEntityTag")) {
                        CompoundTag beTag = tag.getCompound("BlockEntityTag");
                        if (beTag.contains("EntityType")) {
                            entityId = beTag.getString("EntityType");
                        }
                    } else if (tag.contains("EntityType")) {
                        entityId = tag.getString("EntityType");
                    }
                }
            }
        }

        if (entityId != null) {
            try {
                // Unknown ids give an empty Optional, so the card falls back to the item icon.
                EntityType<?> type = EntityType.byString(entityId).orElse(null);
                if (type != null) {
                    // A new entity instance is created for each such card on every frame; it is
                    // only used for drawing and is never added to the level.
                    Entity entity = type.create(minecraft.level);
                    if (entity != null) {
                        
                        float maxDim = Math.max(entity.getBbWidth(), entity.getBbHeight());
                        if (maxDim < 0.1f) maxDim = 1.0f;
                        
                        
                        // The larger of the entity's box width and height fills 40% of the card.
                        // For example, a 256-unit card and an entity 3 wide and 2 tall give about
                        // 34 units per block. Boxes under 0.1 are treated as size 1.
                        float entityScale = (size * 0.4f) / maxDim;
                        
                        
                        graphics.pose().pushPose();
                        // The negative Y scale flips the model, because world Y points up while
                        // screen Y points down.
                        graphics.pose().scale(entityScale, -entityScale, entityScale);
                        
                        
                        // Shifting by half the box height centres the model vertically on the
                        // translate point instead of standing it on it.
                        graphics.pose().translate(0, -entity.getBbHeight()/2.0f, 0);

                        
                        
                        // A fixed 30° yaw and 15° pitch show the model at an angle.
                        graphics.pose().mulPose(Axis.YP.rotationDegrees(30));
                        graphics.pose().mulPose(Axis.XP.rotationDegrees(15));
                        
                        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
                        // Shadows are turned off for this draw. The finally block turns them back
                        // on and pops the inner pose even if rendering throws, so the outer pop
                        // below still matches its push.
                        dispatcher.setRenderShadow(false);
                        try {
                            // 0xF000F0 is the packed full-brightness light value, so the model is
                            // lit the same way whatever the world lighting is.
                            dispatcher.render(entity, 0, 0, 0, 0.0f, 1.0f, graphics.pose(), graphics.bufferSource(), 0xF000F0);
                        } finally {
                            dispatcher.setRenderShadow(true);
                            graphics.pose().popPose();
                        }
                        
                        renderedEntity = true;
                    }
                }
            } catch (Exception ignored) {}
        }

        if (!renderedEntity) {
            
            // The icon scale grows with the card; at 256 units it is 8.96, so the 16-pixel icon
            // covers about 143 units.
            float scale = size * 0.035f; 
            graphics.pose().scale(scale, scale, 1f);
            graphics.renderItem(item.getItemStack(), -8, -8);
        }
        graphics.pose().popPose();
        
        
        String name = item.getItemStack().getHoverName().getString();
        // The stack count is added to the name, so a stack of 16 shows as "name x16".
        if (item.getItemStack().getCount() > 1) {
            name += " x" + item.getItemStack().getCount();
        }
        float maxTextW = size - 10;
        
        float nameScale = 2.8f;
        float nameW = font.width(name) * nameScale;
        // The name only shrinks, never grows. For example, at 100 units wide on a 256 card, 2.8 ×
        // 100 = 280 exceeds 246, so the scale becomes 2.46.
        if (nameW > maxTextW) nameScale = maxTextW / font.width(name); 
        
        graphics.pose().pushPose();
        // Centring uses the final scale, so a shrunk name stays centred.
        graphics.pose().translate(centerX - (font.width(name) * nameScale)/2.0f, y + 12, 0);
        graphics.pose().scale(nameScale, nameScale, 1f);
        graphics.drawString(font, name, 0, 0, 0xFFEEEEEE, true);
        graphics.pose().popPose();

        GunStats gunStats = getOrComputeGunStats(item);
        if (gunStats != null) {
            String dmgText = "Урон: " + gunStats.damage;
            String ammoText = gunStats.ammoName;

            int dmgW = font.width(dmgText);
            int ammoW = font.width(ammoText);
            int iconSize = 12;
            int gapText = 10;
            int gapIconText = 6;

            float baseTextScale = 2.0f;
            float baseIconScale = 0.7f;
            // Natural width of the damage text, gap, ammo icon, gap and ammo name at text scale 2
            // and icon scale 0.7. fitScale is capped at 1, so the row only shrinks; the two gaps
            // stay unscaled. Damage 50 wide and ammo 60 wide give 100 + 10 + 8.4 + 6 + 120 =
            // 244.4.
            float baseTotalW = dmgW * baseTextScale + gapText + iconSize * baseIconScale + gapIconText + ammoW * baseTextScale;
            float availableW = size - 12;
            float fitScale = Math.min(1.0f, availableW / baseTotalW);

            float textScale = baseTextScale * fitScale;
            float iconScale = baseIconScale * fitScale;
            float dmgWidthScaled = dmgW * textScale;
            float iconWidthScaled = iconSize * iconScale;
            float ammoWidthScaled = ammoW * textScale;
            float totalW = dmgWidthScaled + gapText + iconWidthScaled + gapIconText + ammoWidthScaled;

            float nameBlockHeight = font.lineHeight * nameScale;
            // The stats row starts 6 units below the name, whose height depends on the name's
            // final scale.
            float statsY = y + 12 + nameBlockHeight + 6;
            float startX = centerX - totalW / 2.0f;

            graphics.pose().pushPose();
            graphics.pose().translate(startX, statsY, 0);
            graphics.pose().scale(textScale, textScale, 1f);
            graphics.drawString(font, dmgText, 0, 0, 0xFFDDDDDD, false);
            graphics.pose().popPose();

            float cursorX = startX + dmgWidthScaled + gapText;
            graphics.pose().pushPose();
            // The icon is raised 2 units to line up with the text drawn beside it.
            graphics.pose().translate(cursorX, statsY - 2, 0);
            graphics.pose().scale(iconScale, iconScale, 1f);
            graphics.renderItem(gunStats.ammoStack, 0, 0);
            graphics.pose().popPose();

            cursorX += iconWidthScaled + gapIconText;
            graphics.pose().pushPose();
            graphics.pose().translate(cursorX, statsY, 0);
            graphics.pose().scale(textScale, textScale, 1f);
            graphics.drawString(font, ammoText, 0, 0, 0xFFDDDDDD, false);
            graphics.pose().popPose();
        }
        
        
        boolean onCooldown = false;
        int cooldownRemaining = 0;
        // Only vehicles have a cooldown; the remaining value also feeds the label formatted by
        // ClientVehicleCooldownData.
        if (item.isVehicle() && item.getVehicleId() != null) {
            cooldownRemaining = ClientVehicleCooldownData.getCooldown(item.getVehicleId());
            onCooldown = cooldownRemaining > 0;
        }

        float pillH = 28;
        // The button row sits 10 units above the card bottom; mouseClicked uses the same 28-unit
        // height and offset for its ammo test.
        float pillY = y + size - pillH - 10;
        float pillRadius = 6f;

        if (gunStats != null) {
            // Двухкнопочный макет для оружия
            float btnGap = 6;
            // Guns get two equal buttons split at the card centre. A 256-unit card gives (256 - 20
            // - 6) / 2 = 115 units each.
            float btnW = (size - 20 - btnGap) / 2.0f;
            float btn1X = x + 10;
            float btn2X = btn1X + btnW + btnGap;
            float dividerX = x + size / 2.0f;

            
            // Hover zones reach 4 units above the buttons and down to the card bottom. The weapon
            // half honours every lock, while the ammo half only checks the tier and permission
            // locks, so ammo stays available when the weapon is equipped or limited.
            boolean hoverWeapon = hover && !isLocked && !isLauncherLocked && mx >= x + 4 && mx < dividerX && my >= pillY - 4 && my <= y + size;
            boolean hoverAmmo = hover && !tierLocked && !permLocked && mx >= dividerX && mx <= x + size - 4 && my >= pillY - 4 && my <= y + size;

            
            String weaponText;
            boolean freeWeaponLocked = item.getPrice() == 0 && !ClientFreeLimits.canBuyFreeWeapon();
            boolean weaponEffectivelyLocked = isLocked || freeWeaponLocked || isLauncherLocked || isItemLimitLocked;

            // Labels take the first state that applies: tier, permission, equipped, downgrade,
            // launcher limit, item limit, free item, price. Free weapons show how many of their
            // single allowed use are taken.
            if (tierLocked) weaponText = "TIER";
            else if (permLocked) weaponText = "НЕДОСТУПНО";
            else if (isEquipped) weaponText = "ЭКИП";
            else if (isDowngrade) weaponText = "НЕДОСТУПНО";
            else if (isLauncherLocked) weaponText = "ЛИМИТ";
            else if (isItemLimitLocked) weaponText = "ЛИМИТ (" + currentItemLimit + ")";
            else if (item.getPrice() == 0) weaponText = freeWeaponLocked ? "0 $ (1/1)" : "0 $ (0/1)";
            else weaponText = item.getPrice() + " $";

            int wBtnBg, wBorderColor, wTextColor;
            // Red colours apply whenever any lock applies, including the free-item limit, even
            // though the label may still show a price.
            if (weaponEffectivelyLocked) {
                wBtnBg = 0xF03B1111; wBorderColor = 0xFF7F1D1D; wTextColor = 0xFFFFAAAA;
            } else if (hoverWeapon) {
                wBtnBg = 0xFF2563EB; wBorderColor = 0xFF93C5FD; wTextColor = 0xFFFFFFFF;
                Render2DHelper.drawDropShadow(graphics, btn1X, pillY, btnW, pillH, pillRadius, 8, 0x6038BDF8);
            } else {
                wBtnBg = 0xF01E293B; wBorderColor = 0xFF38BDF8; wTextColor = 0xFFFFFFFF;
            }

            Render2DHelper.drawRoundedRect(graphics, btn1X, pillY, btnW, pillH, pillRadius, wBtnBg);
            Render2DHelper.drawRoundedBorder(graphics, btn1X, pillY, btnW, pillH, pillRadius, 1.0f, wBorderColor);

            float wScale = 2.4f;
            int wTextWidth = font.width(weaponText);
            // Text is shrunk to fit inside the button with 3 units of margin on each side.
            if (wTextWidth * wScale > btnW - 6) {
                wScale = (btnW - 6) / wTextWidth;
            }
            float wScaledW = wTextWidth * wScale;

            graphics.pose().pushPose();
            // The offset centres the scaled line height in the 28-unit button, with 1 unit more
            // downward.
            graphics.pose().translate(btn1X + (btnW - wScaledW) / 2.0f, pillY + (pillH - font.lineHeight * wScale) / 2.0f + 1.0f, 0);
            graphics.pose().scale(wScale, wScale, 1.0f);
            graphics.drawString(font, weaponText, 0, 0, wTextColor, true);
            graphics.pose().popPose();

            // Кнопка патронов (правая половина)
            boolean freeAmmoLocked = item.getPrice() == 0 && !ClientFreeLimits.canBuyFreeAmmo();
            boolean ammoEffectivelyLocked = tierLocked || permLocked || freeAmmoLocked;

            // The number of ammo entries queued for this card's index; a non-zero count adds a
            // star suffix and gold accents.
            int qbAmmoCount = ClientQuickBuyData.getAmmoCount(selectedCategory, selectedTier, itemIndex);

            String ammoBtnText;
            // Free ammo shows how many of its four allowed purchases were used; paid ammo always
            // shows 1 $.
            if (tierLocked || permLocked) {
                ammoBtnText = "+ Патр";
            } else if (item.getPrice() == 0) {
                int countBought = ClientFreeLimits.getFreeAmmoBought();
                ammoBtnText = freeAmmoLocked ? "+ Патр: 4/4" : "+ Патр: 0 $ (" + countBought + "/4)";
            } else {
                ammoBtnText = "+ Патр: 1 $";
            }
            if (qbAmmoCount > 0) {
                ammoBtnText += " ★x" + qbAmmoCount;
            }

            int aBtnBg, aBorderColor, aTextColor;
            if (ammoEffectivelyLocked) {
                aBtnBg = 0xF03B1111; aBorderColor = 0xFF7F1D1D; aTextColor = 0xFFFFAAAA;
            } else if (hoverAmmo) {
                // Hovering keeps the gold border while ammo is queued, so the queued state stays
                // visible on hover.
                aBtnBg = 0xFF059669; aBorderColor = qbAmmoCount > 0 ? 0xFFFFD700 : 0xFF6EE7B7; aTextColor = 0xFFFFFFFF;
                Render2DHelper.drawDropShadow(graphics, btn2X, pillY, btnW, pillH, pillRadius, 8, 0x6034D399);
            } else {
                aBtnBg = qbAmmoCount > 0 ? 0xF0065F46 : 0xF0064E3B; aBorderColor = qbAmmoCount > 0 ? 0xFFFFD700 : 0xFF10B981;
                aTextColor = qbAmmoCount > 0 ? 0xFFFFFBEB : 0xFFFFFFFF;
            }

            Render2DHelper.drawRoundedRect(graphics, btn2X, pillY, btnW, pillH, pillRadius, aBtnBg);
            Render2DHelper.drawRoundedBorder(graphics, btn2X, pillY, btnW, pillH, pillRadius, 1.0f, aBorderColor);

            float aScale = 2.4f;
            int aTextWidth = font.width(ammoBtnText);
            if (aTextWidth * aScale > btnW - 6) {
                aScale = (btnW - 6) / aTextWidth;
            }
            float aScaledW = aTextWidth * aScale;

            graphics.pose().pushPose();
            graphics.pose().translate(btn2X + (btnW - aScaledW) / 2.0f, pillY + (pillH - font.lineHeight * aScale) / 2.0f + 1.0f, 0);
            graphics.pose().scale(aScale, aScale, 1.0f);
            graphics.drawString(font, ammoBtnText, 0, 0, aTextColor, true);
            graphics.pose().popPose();

        } else {
            // Одиночная кнопка цены для предметов без патронов
            boolean freeItemLocked = item.getPrice() == 0 && !ClientFreeLimits.canBuyFreeWeapon();
            String priceText;
            if (tierLocked) {
                priceText = "TIER LOCKED";
            } else if (permLocked) {
                String perm = item.getPermission();
                // A permission starting with "group." shows the group name in capitals, so
                // "group.vip" shows "VIP"; any other non-null permission is shown as it is.
                if (perm != null && perm.startsWith("group.")) {
                    String group = perm.substring(6).toUpperCase();
                    priceText = "Доступно с " + group;
                } else {
                    priceText = "НЕДОСТУПНО";
                    if (perm != null) priceText = "Доступно с " + perm;
                }
            } else if (isEquipped) {
                priceText = "ЭКИПИРОВАНО";
            } else if (isDowngrade) {
                priceText = "НЕДОСТУПНО";
            } else if (isLauncherLocked) {
                priceText = "ЛИМИТ: ЕСТЬ РПГ";
            } else if (isItemLimitLocked) {
                priceText = "ЛИМИТ (" + currentItemLimit + ")";
            } else if (onCooldown) {
                priceText = "КД: " + ClientVehicleCooldownData.formatTime(cooldownRemaining);
            } else if (item.getPrice() == 0) {
                priceText = freeItemLocked ? "0 $ (1/1)" : "0 $ (0/1)";
            } else {
                priceText = item.getPrice() + " $";
            }

            // Covers every state that blocks a left-click purchase, and picks the greyed text
            // colour.
            boolean effectivelyLocked = isLocked || onCooldown || freeItemLocked || isLauncherLocked || isItemLimitLocked;

            float priceScale = 3.1f;
            int textW = font.width(priceText);
            // The price starts at 3.1x and shrinks to fit 10 units inside the card width.
            if (textW * priceScale > size - 10) priceScale = (size - 10) / textW;

            float priceW = font.width(priceText) * priceScale;
            // The pill hugs the text with 10 units of padding on each side and is centred on the
            // card.
            float pillW = priceW + 20;
            float pillX = centerX - pillW / 2;

            int btnColor, borderColor;
            // Cooldown colouring wins over hover, so a vehicle on cooldown never lights up blue.
            if (onCooldown) {
                btnColor = 0xF0665500; borderColor = 0xFFF59E0B;
            } else if (hover && !effectivelyLocked) {
                btnColor = 0xF02563EB; borderColor = 0xFF60A5FA;
                Render2DHelper.drawDropShadow(graphics, pillX, pillY, pillW, pillH, pillRadius, 8, 0x6038BDF8);
            } else if (effectivelyLocked) {
                btnColor = 0xF0450A0A; borderColor = 0xFF7F1D1D;
            } else {
                btnColor = 0xF01E293B; borderColor = 0xFF334155;
            }

            Render2DHelper.drawRoundedRect(graphics, pillX, pillY, pillW, pillH, pillRadius, btnColor);
            Render2DHelper.drawRoundedBorder(graphics, pillX, pillY, pillW, pillH, pillRadius, 1.0f, borderColor);

            graphics.pose().pushPose();
            graphics.pose().translate(centerX - priceW / 2.0f, pillY + (pillH - font.lineHeight * priceScale) / 2.0f + 1.0f, 0);
            graphics.pose().scale(priceScale, priceScale, 1.0f);
            graphics.drawString(font, priceText, 0, 0, effectivelyLocked ? 0xFFAAAAAA : 0xFFFFFFFF, true);
            graphics.pose().popPose();
        }

        
        // The hint sits 14 units above the button row and describes what a right click would do on
        // the hovered part.
        if (hover && !isLocked) {
            String hint;
            if (gunStats != null) {
                float ammoBtnCX = x + size / 2.0f;
                float btnH = 28;
                float btnY = y + size - btnH - 10;
                // The ammo part is right of the centre line and either at most 6 units above the
                // button row or in the band from y + 12 to y + 48. mouseClicked uses the same test
                // to choose between cycleAmmo and toggleWeapon.
                boolean hoverAmmoPart = mx >= ammoBtnCX && my >= btnY - 6 || (mx >= ammoBtnCX && my >= y + 12 && my <= y + 48);
                if (hoverAmmoPart) {
                    // The hint wording depends on the queued count: 0, 1 to 4, or 5 and more.
                    int ammoCount = ClientQuickBuyData.getAmmoCount(selectedCategory, selectedTier, itemIndex);
                    if (ammoCount <= 0) hint = "ПКМ: Патроны в закупку";
                    else if (ammoCount >= 5) hint = "ПКМ: Убрать патроны";
                    else hint = "ПКМ: Патроны x" + (ammoCount + 1);
                } else {
                    hint = inQuickBuy ? "ПКМ: Убрать оружие" : "ПКМ: Оружие в закупку";
                }
            } else {
                hint = inQuickBuy ? "ПКМ: Убрать" : "ПКМ: В закупку";
            }
            float hintScale = 1.4f;
            float hw = font.width(hint) * hintScale;
            graphics.pose().pushPose();
            graphics.pose().translate(centerX - hw / 2.0f, pillY - 14, 0);
            graphics.pose().scale(hintScale, hintScale, 1.0f);
            graphics.drawString(font, hint, 0, 0, 0xFFFFDD66, true);
            graphics.pose().popPose();
        }
    }
    
    /**
     * Tries TACZHelper first, then SBWHelper; any Throwable in either branch is ignored and the
     * next one is tried. It returns null when neither recognises the stack. The TACZHelper path
     * needs both a gun id and an ammo id, and takes the ammo count from getAmmoCountFromShop.
     */
    private GunStats resolveGunStats(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;

        try {
            if (fun.velrivio.ciricbattle.common.tacz.TACZHelper.isGun(stack)) {
                net.minecraft.resources.ResourceLocation gunId = fun.velrivio.ciricbattle.common.tacz.TACZHelper.getGunId(stack);
                if (gunId != null) {
                    float gunDamage = fun.velrivio.ciricbattle.common.tacz.TACZHelper.getGunDamage(stack);
                    net.minecraft.resources.ResourceLocation ammoId = fun.velrivio.ciricbattle.common.tacz.TACZHelper.getAmmoId(gunId);
                    if (ammoId != null) {
                        int ammoCount = fun.velrivio.ciricbattle.common.tacz.TACZHelper.getAmmoCountFromShop(ammoId);
                        ItemStack ammoStack = fun.velrivio.ciricbattle.common.tacz.TACZHelper.createAmmoStack(ammoId, ammoCount);
                        String ammoName = ammoStack.getHoverName().getString();

                        GunStats stats = new GunStats();
                        stats.damage = gunDamage;
                        stats.ammoStack = ammoStack;
                        stats.ammoName = ammoName;
                        stats.ammoId = ammoId;
                        return stats;
                    }
                }
            }
        } catch (Throwable ignored) {}

        try {
            if (fun.velrivio.ciricbattle.common.sbw.SBWHelper.isGun(stack)) {
                float gunDamage = fun.velrivio.ciricbattle.common.sbw.SBWHelper.getDamage(stack);
                ItemStack ammoStack = fun.velrivio.ciricbattle.common.sbw.SBWHelper.getAmmoStack(stack, null);
                // An SBWHelper gun without an ammo stack gets no stats, so its card uses the
                // single-button layout.
                if (ammoStack == null || ammoStack.isEmpty()) return null;

                GunStats stats = new GunStats();
                // Damage is rounded to one decimal, so 12.345 becomes 12.3; damage from the
                // TACZHelper branch is used unrounded.
                stats.damage = Math.round(gunDamage * 10.0f) / 10.0f;
                stats.ammoStack = ammoStack;
                stats.ammoName = ammoStack.getHoverName().getString();
                stats.ammoId = BuiltInRegistries.ITEM.getKey(ammoStack.getItem());
                return stats;
            }
        } catch (Throwable ignored) {}

        return null;
    }

    /**
     * Results of resolveGunStats: damage and the ammo stack, name and id shown on the card and the
     * quick-buy slots.
     */
    private static class GunStats {
        float damage;
        ItemStack ammoStack;
        String ammoName;
        net.minecraft.resources.ResourceLocation ammoId;
    }
    
    /**
     * Draws a 1-unit outline as four fills: top, bottom, left and right edges.
     */
    private void drawBorder(GuiGraphics graphics, float x, float y, float w, float h, int color) {
        graphics.fill((int)x, (int)y, (int)(x + w), (int)(y + 1), color); 
        graphics.fill((int)x, (int)(y + h - 1), (int)(x + w), (int)(y + h), color); 
        graphics.fill((int)x, (int)y, (int)(x + 1), (int)(y + h), color); 
        graphics.fill((int)(x + w - 1), (int)y, (int)(x + w), (int)(y + h), color); 
    }

    /**
     * Uses a 6-unit radius and a 1-unit line, the radius the container outline uses.
     */
    private void drawRoundedBorder(GuiGraphics graphics, float x, float y, float w, float h, int color) {
        // Обертка над хелпером с радиусом 6px
        Render2DHelper.drawRoundedBorder(graphics, x, y, w, h, 6f, 1.0f, color);
    }
    
    /**
     * Converts logical bounds to window pixels with height/1080 only, because scissoring works on
     * the framebuffer and ignores the pose, including any scroll translate. It also flips Y, since
     * the scissor origin is bottom-left. For example, 240 to 1020 at 1440 pixels gives 320 to
     * 1360, a bottom of 80 and a height of 1040.
     */
    private void enableScissor(float x1, float y1, float x2, float y2) {
        float screenHeight = minecraft.getWindow().getScreenHeight();
        float scale = screenHeight / LOGICAL_HEIGHT;
        
        int px1 = (int)(x1 * scale);
        int py1 = (int)(y1 * scale);
        int px2 = (int)(x2 * scale);
        int py2 = (int)(y2 * scale);
        
        // Reversed bounds clamp to a zero-size area, which hides everything drawn until
        // disableScissor.
        int width = Math.max(0, px2 - px1);
        int height = Math.max(0, py2 - py1);
        int bottomY = (int)screenHeight - py2;
        
        RenderSystem.enableScissor(px1, bottomY, width, height);
    }

    private void disableScissor() {
        RenderSystem.disableScissor();
    }

    /**
     * Splits at the content column's left edge: to its left, including over the tier column, the
     * wheel scrolls categories; to its right it scrolls items. One notch moves 50 logical units,
     * and the event is always consumed.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        float scrollSpeed = 50;
        
        
        float guiScale = (float) minecraft.getWindow().getGuiScale();
        float screenHeight = minecraft.getWindow().getScreenHeight();
        float screenWidth = minecraft.getWindow().getScreenWidth();
        float uiScale = screenHeight / LOGICAL_HEIGHT;
        
        // Only the x position decides which list scrolls, so y is never converted.
        float mx = (float) mouseX * guiScale / uiScale;
        
        
        float padding = 40;
        float tierW = 80;
        float sidebarW = 320;
        float contentX = padding + tierW + sidebarW;

        if (mx < contentX) {
            categoryScroll -= scrollY * scrollSpeed;
            // Clamped to the limit from the latest frame, so the list cannot scroll past its end.
            categoryScroll = Mth.clamp(categoryScroll, 0, maxCategoryScroll);
            return true;
        } else {
            itemScroll -= scrollY * scrollSpeed;
            itemScroll = Mth.clamp(itemScroll, 0, maxItemScroll);
            return true;
        }
    }

    /**
     * Hit tests run in the order tier slots, category rows, quick-buy button, clear button,
     * quick-buy slots, item grid; the first hit consumes the click. The geometry must match
     * renderShop and its helpers.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        float guiScale = (float) minecraft.getWindow().getGuiScale();
        float screenHeight = minecraft.getWindow().getScreenHeight();
        float screenWidth = minecraft.getWindow().getScreenWidth();
        float uiScale = screenHeight / LOGICAL_HEIGHT;
        
        float mx = (float) mouseX * guiScale / uiScale;
        float my = (float) mouseY * guiScale / uiScale;

        // Logical width, derived the same way as in render.
        float w = screenWidth / uiScale;
        float h = LOGICAL_HEIGHT;
        
        float padding = 40;
        float containerH = h - padding * 2;
        float startX = padding;
        float startY = padding;
        
        float sidebarW = 320;
        float tierW = 80;
        
        int currentGameTier = ClientTierData.getCurrentTier();
        // Needs a player, like renderTierColumn.
        boolean isOp = minecraft.player.hasPermissions(2);

        
        // Slot positions repeat renderTierColumn: start 20 units down, 50 tall, 60 apart. Clicks
        // in the gaps hit no tier and go on to the later tests.
        if (mx >= startX && mx <= startX + tierW) {
            float tierStartY = startY + 20;
            float slotH = 50;
            for (Integer tier : availableTiers) {
                if (my >= tierStartY && my < tierStartY + slotH) {
                    
                    boolean isFuture = tier > currentGameTier;
                    // A non-operator click on a future tier is consumed without changing anything.
                    if (isFuture && !isOp) {
                        return true; 
                    }
                    
                    selectedTier = tier;
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    // Switching tier rebuilds categories, keeping the category only if the new
                    // tier has it.
                    refreshCategories();
                    return true;
                }
                tierStartY += slotH + 10;
            }
        }

        
        float sidebarX = startX + tierW;
        if (mx >= sidebarX && mx <= sidebarX + sidebarW) {
            
            float pointsH = 180; 
            float catStartY = startY + pointsH + 20;
            float catSlotH = 70;
            
            // Rows are shifted by the scroll. Only rows at least partly inside the list area
            // respond, so a row scrolled up behind the balance block cannot be clicked there.
            float currentY = catStartY - categoryScroll;
            float catViewYEnd = startY + containerH - 20;
            
            for (String cat : categories) {
                if (currentY + catSlotH > catStartY && currentY < catViewYEnd) {
                     if (mx >= sidebarX && mx <= sidebarX + sidebarW && my >= currentY && my <= currentY + catSlotH) {
                        // Picking a category rebuilds currentItems directly instead of calling
                        // refreshCategories, so the gun stats cache and category scroll stay as
                        // they are and only the item scroll resets.
                        selectedCategory = cat;
                        currentItems = ClientShopData.getItemsByCategory(selectedCategory).stream()
                            .filter(i -> i.getTier() == selectedTier)
                            .collect(Collectors.toList());
                        itemScroll = 0;
                        return true;
                    }
                }
                currentY += catSlotH;
            }
        }

        // Кнопка "БЫСТРАЯ ЗАКУПКА"
        float contentX = sidebarX + sidebarW;
        // Equivalent to renderShop's containerW minus sidebar and tier widths.
        float contentW = w - padding * 2 - sidebarW - tierW;
        float qbBtnW = 230;
        float qbBtnH = 50;
        float qbBtnX = contentX + contentW - 40 - qbBtnW;
        float qbBtnY = startY + 25;

        if (mx >= qbBtnX && mx <= qbBtnX + qbBtnW &&
            my >= qbBtnY && my <= qbBtnY + qbBtnH) {
            // Any mouse button on the quick-buy button runs executeQuickBuy.
            ClientQuickBuyData.executeQuickBuy();
            return true;
        }

        List<ClientQuickBuyData.QuickBuyEntry> qbEntries = ClientQuickBuyData.getEntries();
        // The clear button and slots only react when entries exist, matching what render draws.
        if (!qbEntries.isEmpty()) {
            float clearW = 75;
            float clearH = 34;
            float clearX = qbBtnX - 12 - clearW;
            float clearY = startY + 33;
            if (mx >= clearX && mx <= clearX + clearW && my >= clearY && my <= clearY + clearH) {
                ClientQuickBuyData.clear();
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                return true;
            }

            float slotSize = 34;
            float slotGap = 6;
            int maxSlots = Math.min(6, qbEntries.size());
            for (int j = 0; j < maxSlots; j++) {
                float slotX = clearX - 10 - (j + 1) * (slotSize + slotGap);
                float slotY = startY + 33;
                if (mx >= slotX && mx <= slotX + slotSize && my >= slotY && my <= slotY + slotSize) {
                    // Removes by position; slot j is the j-th entry, counted leftwards from the
                    // clear button.
                    ClientQuickBuyData.remove(j);
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    return true;
                }
            }
        }

        // Сетка товаров
        float headerH = 100;
        float gridX = contentX + 40;
        float gridY = startY + headerH;
        float gridW = contentW - 80;
        float viewH = containerH - headerH - 20;
        
        // Clicks inside the grid area that miss every card fall through to the default handling.
        if (mx >= gridX && mx <= gridX + gridW && my >= gridY && my <= gridY + viewH) {
            
            // A tier above the game's current tier consumes every grid click, right clicks
            // included.
            boolean isLocked = selectedTier > currentGameTier;
            if (isLocked) return true;

            float gap = 20;
            int cols = 5;
            float cellSize = (gridW - gap * (cols - 1)) / cols;
            
            int row = 0, col = 0;
            for (int i = 0; i < currentItems.size(); i++) {
                float cellX = gridX + col * (cellSize + gap);
                // Scroll is subtracted from the cell here, because the mouse is not adjusted;
                // render adds it to the mouse instead.
                float cellY = gridY + row * (cellSize + gap) + 20 - itemScroll;
                
                // Only cells at least partly visible in the view respond to clicks.
                if (cellY + cellSize > gridY && cellY < gridY + viewH) {
                    if (mx >= cellX && mx <= cellX + cellSize && my >= cellY && my <= cellY + cellSize) {
                       
                        ShopItem item = currentItems.get(i);
                        
                        // Same item-limit count as in renderItemCard, computed again for this
                        // click.
                        boolean isItemLimitLocked = false;
                        int currentItemLimit = -1;
                        if (minecraft.player != null && item.getItemStack() != null && !item.getItemStack().isEmpty()) {
                            String sId = BuiltInRegistries.ITEM.getKey(item.getItemStack().getItem()).toString();
                            currentItemLimit = fun.velrivio.ciricbattle.common.upgrade.UpgradesManager.getEffectiveItemLimit(minecraft.player, sId);
                            if (currentItemLimit > -1) {
                                int countInInv = 0;
                                boolean isMortar = fun.velrivio.ciricbattle.common.upgrade.UpgradesManager.isMortarShell(sId);
                                for (int sIdx = 0; sIdx < minecraft.player.getInventory().getContainerSize(); sIdx++) {
                                    ItemStack invStack = minecraft.player.getInventory().getItem(sIdx);
                                    if (!invStack.isEmpty()) {
                                        String invId = BuiltInRegistries.ITEM.getKey(invStack.getItem()).toString();
                                        if (isMortar ? fun.velrivio.ciricbattle.common.upgrade.UpgradesManager.isMortarShell(invId) : invId.equals(sId)) {
                                            countInInv += invStack.getCount();
                                        }
                                    }
                                }
                                if (countInInv >= currentItemLimit) isItemLimitLocked = true;
                            }
                        }
                        
                        // ПКМ — быстрая закупка
                        if (button == 1) {
                            GunStats gunStats = getOrComputeGunStats(item);
                            if (gunStats != null) {
                                float btnH = 28;
                                float btnY = cellY + cellSize - btnH - 10;
                                float dividerX = cellX + cellSize / 2.0f;
                                // The ammo part is the same area the hover hint uses; a click
                                // elsewhere on a gun card toggles the weapon.
                                boolean clickAmmo = (mx >= dividerX && my >= btnY - 6) || (mx >= dividerX && my >= cellY + 12 && my <= cellY + 48);
                                if (clickAmmo) {
                                    // ПКМ по половине патронов — циклический переключатель
                                    ClientQuickBuyData.cycleAmmo(selectedCategory, selectedTier, i, item);
                                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                                    return true;
                                }
                            }
                            ClientQuickBuyData.toggleWeapon(selectedCategory, selectedTier, i, item);
                            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                            return true;
                        }
                        
                        // ЛКМ — покупка
                        if (button == 0) {
                            GunStats gunStats = getOrComputeGunStats(item);
                            if (gunStats != null) {
                                // Кнопка двойная: левая половина — оружие, правая — патроны
                                float btnH = 28;
                                float btnY = cellY + cellSize - btnH - 10;
                                float dividerX = cellX + cellSize / 2.0f;

                                boolean clickAmmo = (mx >= dividerX && my >= btnY - 6) || (mx >= dividerX && my >= cellY + 12 && my <= cellY + 48);
                                if (clickAmmo) {
                                    // ЛКМ по правой половине — купить патроны
                                    if (item.isLocked()) return true; // патроны недоступны при блокировке оружия
                                    if (item.getPrice() == 0 && !ClientFreeLimits.canBuyFreeAmmo()) return true;
                                    PacketHandler.sendToServer(new fun.velrivio.ciricbattle.network.PacketBuyItem(selectedCategory, selectedTier, i, true));
                                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                                    return true;
                                }
                                // ЛКМ по левой половине — логика покупки оружия
                                if (item.isLocked()) return true;
                                // Проверка лимита лаунчеров
                                if (fun.velrivio.ciricbattle.common.sbw.SBWHelper.isLauncher(item.getItemStack())) {
                                    int maxLimit = fun.velrivio.ciricbattle.common.upgrade.UpgradesManager.getHeavyWeaponLimit(minecraft.player);
                                    if (fun.velrivio.ciricbattle.common.sbw.SBWHelper.getLauncherCount(minecraft.player) >= maxLimit) {
                                        minecraft.player.displayClientMessage(Component.literal("§cПокупка невозможна: у вас уже максимальное количество тяжелого вооружения (" + maxLimit + ")!"), true);
                                        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.VILLAGER_NO, 1.0F));
                                        return true;
                                    }
                                }
                                // Проверка лимита одиночного предмета
                                if (isItemLimitLocked) {
                                    minecraft.player.displayClientMessage(Component.literal("§cПокупка невозможна: достигнут лимит этого предмета (" + currentItemLimit + ")!"), true);
                                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.VILLAGER_NO, 1.0F));
                                    return true;
                                }
                                if (item.getPrice() == 0 && !ClientFreeLimits.canBuyFreeWeapon()) return true;
                                PacketHandler.sendToServer(new fun.velrivio.ciricbattle.network.PacketBuyItem(selectedCategory, selectedTier, i, false));
                                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                                return true;
                            }

                            // Non-gun items run the same checks, with armour and vehicle cooldown
                            // checks added.
                            if (item.isLocked()) return true;
                            
                            // Проверка экипировки
                            if (item.getItemStack().getItem() instanceof ArmorItem) {
                                ArmorItem armor = (ArmorItem) item.getItemStack().getItem();
                                int equippedTier = getEquippedTier(armor.getEquipmentSlot());
                                // An equipped tier at or above the card's tier blocks the
                                // purchase, which covers both the equipped and downgrade labels.
                                if (equippedTier >= item.getTier()) return true;
                            }
                            
                            // Проверка лимита лаунчеров
                            if (fun.velrivio.ciricbattle.common.sbw.SBWHelper.isLauncher(item.getItemStack())) {
                                int maxLimit = fun.velrivio.ciricbattle.common.upgrade.UpgradesManager.getHeavyWeaponLimit(minecraft.player);
                                if (fun.velrivio.ciricbattle.common.sbw.SBWHelper.getLauncherCount(minecraft.player) >= maxLimit) {
                                    minecraft.player.displayClientMessage(Component.literal("§cПокупка невозможна: у вас уже максимальное количество тяжелого вооружения (" + maxLimit + ")!"), true);
                                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.VILLAGER_NO, 1.0F));
                                    return true;
                                }
                            }

                            if (isItemLimitLocked) {
                                minecraft.player.displayClientMessage(Component.literal("§cПокупка невозможна: достигнут лимит этого предмета (" + currentItemLimit + ")!"), true);
                                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.VILLAGER_NO, 1.0F));
                                return true;
                            }
                            
                            if (item.isVehicle() && item.getVehicleId() != null) {
                                // A vehicle on cooldown consumes the click without a sound.
                                if (ClientVehicleCooldownData.isOnCooldown(item.getVehicleId())) return true;
                            }

                            if (item.getPrice() == 0 && !ClientFreeLimits.canBuyFreeWeapon()) return true;
                            PacketHandler.sendToServer(new fun.velrivio.ciricbattle.network.PacketBuyItem(selectedCategory, selectedTier, i, false));
                            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                            return true;
                        }
                    }
                }
                
                // Column and row advance for every item, visible or not, so cell positions match
                // the grid drawn by render.
                col++;
                if (col >= cols) { col = 0; row++; }
            }
        }

        // Other buttons, and clicks outside every area, go to Screen's default handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player world running while the shop is open.
        return false; 
    }
}
