/*
 * Shows a client screen that lists the regions the player may warp to and sends a warp request to
 * the server when one is clicked. On each init, refreshList rebuilds availableWarps from the
 * client's region data. init then lays out one StyledButton per entry, plus a close button and,
 * for players with permission level 2, an ADMIN toggle. render reads the same list to size the
 * glass card, so init must have run before the first frame. Clicking a warp checks the player's
 * region and capture state again before sending PacketRequestWarp.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.client.ui.components.ModernGlassCard;
import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketRequestWarp;
import fun.velrivio.ciricbattle.network.PacketSyncCaptures;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.scores.PlayerTeam;

public class WarpScreen extends Screen {

    // --- СОВРЕМЕННЫЕ ЦВЕТА ---
    private static final int PANEL_BG_COLOR = 0xD0101015;
    private static final int PANEL_BORDER_COLOR = 0xFF2A2A35;

    private static final int BTN_NORMAL_BG = 0xFF181820;
    private static final int BTN_HOVER_BG = 0xFF222230;
    private static final int BTN_BORDER = 0xFF252530;
    private static final int BTN_HOVER_BORDER = 0xFF4488FF;

    /**
     * Filled by refreshList on every init and read by render to size the panel, so it stays null
     * until init has run.
     */
    private List<Region> availableWarps;
    private static final int BUTTON_HEIGHT = 24;
    private static final int GAP = 8;
    private static final int PANEL_WIDTH = 260;

    /**
     * Team name that a region's owner team must equal to be listed outside admin mode.
     */
    private final String playerTeam;
    /**
     * When true, every region with a warp point is listed, nothing is disabled or marked as
     * current, and the request carries the admin flag.
     */
    private boolean adminMode = false;

    public WarpScreen(String team) {
        super(Component.literal("Warp Selection"));
        this.playerTeam = team;
    }


    /**
     * Rebuilds availableWarps from ClientShopData, keeping only regions with a warp point and,
     * outside admin mode, only those owned by playerTeam.
     */
    private void refreshList() {
        if (adminMode) {
            availableWarps = ClientShopData.getRegions().stream()
                    .filter(r -> r.getWarpPoint() != null)
                    .sorted((r1, r2) -> {
                        boolean b1 = r1.getName().endsWith("_base");
                        boolean b2 = r2.getName().endsWith("_base");
                        if (b1 && !b2) return -1;
                        if (!b1 && b2) return 1;
                        return r1.getName().compareTo(r2.getName());
                    })
                    .collect(Collectors.toList());
        } else {
            availableWarps = ClientShopData.getRegions().stream()
                    .filter(r -> playerTeam.equals(r.getOwnerTeam()) && r.getWarpPoint() != null)
                    .sorted((r1, r2) -> {
                        boolean b1 = r1.getName().endsWith("_base");
                        boolean b2 = r2.getName().endsWith("_base");
                        if (b1 && !b2) return -1;
                        if (!b1 && b2) return 1;
                        return r1.getName().compareTo(r2.getName());
                    })
                    .collect(Collectors.toList());
        }
    }

    @Override
    protected void init() {
        refreshList();
        int centerX = width / 2;
        int centerY = height / 2;

        // Each row takes the button height plus the gap: three warps give 3 * 32 = 96, so the
        // first button starts at centerY - 48.
        int listHeight = availableWarps.size() * (BUTTON_HEIGHT + GAP);
        int startY = centerY - listHeight / 2;
        // Uses the same formula as render, so the close and ADMIN buttons land on the card's
        // header for any list size, including an empty one.
        int panelY = centerY - Math.max(50, listHeight) / 2 - 30; // Как карточка в render()
        int panelX = centerX - (PANEL_WIDTH / 2);


        int closeBtnSize = 12;
        // Places the close button 8 pixels inside the card's right edge.
        int closeBtnX = centerX + (PANEL_WIDTH / 2) - closeBtnSize - 8;
        int closeBtnY = panelY + 10;

        this.addRenderableWidget(new CloseButton(closeBtnX, closeBtnY, closeBtnSize, closeBtnSize, (btn) -> {
            onClose();
        }));

        if (minecraft.player != null && minecraft.player.hasPermissions(2)) {
            int adminBtnWidth = 40;
            int adminBtnHeight = 12;
            int adminBtnX = panelX + 10;
            int adminBtnY = panelY + 10;

            Button btn = Button.builder(Component.literal("ADMIN"), b -> {
                // clearWidgets must run before init re-adds everything; without it the old buttons
                // would remain and each toggle would stack duplicates.
                adminMode = !adminMode;
                clearWidgets();
                init();
            }).bounds(adminBtnX, adminBtnY, adminBtnWidth, adminBtnHeight).build();

            this.addRenderableWidget(btn);
        }
        // With no warps, only the close and ADMIN buttons exist, and render draws the placeholder
        // text instead.
        if (availableWarps.isEmpty()) return;

        Region currentRegion = null;
        if (minecraft.player != null) {
            double px = minecraft.player.getX();
            double py = minecraft.player.getY();
            double pz = minecraft.player.getZ();
            // Takes the first region in ClientShopData order that contains the player, so when
            // regions overlap, that order decides which one counts as current.
            currentRegion = ClientShopData.getRegions().stream()
                    .filter(r -> r.contains(px, py, pz))
                    .findFirst().orElse(null);
        }
        // An empty name stands for "outside every region", so the comparison below needs no null
        // check.
        String currentRegionName = currentRegion != null ? currentRegion.getName() : "";

        int i = 0;
        for (Region r : availableWarps) {
            String name = r.getName();

            boolean isUnderAttack = false;
            // A region counts as under attack only when attackers strictly outnumber defenders;
            // equal counts leave it usable.
            if (ClientCaptureData.activeCaptures.containsKey(name)) {
                PacketSyncCaptures.SyncInfo info = ClientCaptureData.activeCaptures.get(name);
                if (info.attackers > info.defenders) {
                    isUnderAttack = true;
                }
            }

            boolean isCurrent = name.equals(currentRegionName);

            Component btnText = Component.literal(name);
            int textColorOverride = 0xFFFFFFFF;

            // In admin mode, each name takes its owner team's scoreboard colour, unless that
            // colour is RESET.
            if (adminMode) {
                String team = r.getOwnerTeam();
                if (team != null && minecraft.level != null) {
                    PlayerTeam pt = minecraft.level.getScoreboard().getPlayerTeam(team);
                    if (pt != null && pt.getColor() != ChatFormatting.RESET) {
                        btnText = Component.literal(name).withStyle(pt.getColor());
                    }
                }
            }

            // The attack marker replaces any team colour, and the "⚠" prefix is also what
            // StyledButton checks to pick its red style.
            if (isUnderAttack) {
                btnText = Component.literal("⚠ " + name).withStyle(ChatFormatting.RED);
            } else if (isCurrent && !adminMode) {
                btnText = Component.literal(name + " (Вы здесь)").withStyle(ChatFormatting.GRAY);
            }

            // Buttons are 200 pixels wide, so centerX - 100 centres them in the 260-pixel panel.
            int bx = centerX - 100;
            int by = startY + i * (BUTTON_HEIGHT + GAP);

            // Admin mode never disables a row; otherwise, the player's current region and regions
            // under attack cannot be chosen.
            boolean isDisabled = (isUnderAttack || isCurrent) && !adminMode;


            // Because the screen does not pause the game, the player may have moved since init, so
            // the handler rechecks position and capture state when clicked.
            StyledButton btn = new StyledButton(bx, by, 200, BUTTON_HEIGHT, btnText, b -> {
                if (minecraft.player == null) return;
                if (adminMode) {
                    PacketHandler.sendToServer(new PacketRequestWarp(name, true));
                    onClose();
                    return;
                }
                double px = minecraft.player.getX();
                double py = minecraft.player.getY();
                double pz = minecraft.player.getZ();
                Region curReg = ClientShopData.getRegions().stream().filter(reg -> reg.contains(px, py, pz)).findFirst().orElse(null);
                if (curReg == null) {
                    minecraft.player.displayClientMessage(Component.literal("Вы должны находиться на своей территории.").withStyle(ChatFormatting.RED), true);
                    onClose();
                    return;
                }
                String owner = curReg.getOwnerTeam();
                // Uses the player's scoreboard team at click time; with no team the empty string
                // matches no owner, and the warp is refused.
                String myTeam = minecraft.player.getTeam() != null ? minecraft.player.getTeam().getName() : "";
                // A normal warp is allowed only from inside a region the player's team owns, and
                // only while that region is not under attack.
                if (owner != null && owner.equals(myTeam)) {
                    if (ClientCaptureData.activeCaptures.containsKey(curReg.getName())) {
                        PacketSyncCaptures.SyncInfo captureInfo = ClientCaptureData.activeCaptures.get(curReg.getName());
                        if (captureInfo.attackers > captureInfo.defenders) {
                            minecraft.player.displayClientMessage(Component.literal("Территория находится под сильной атакой!").withStyle(ChatFormatting.RED), true);
                            onClose();
                            return;
                        }
                    }
                    // The false flag marks an ordinary warp; the admin branch above sends true.
                    PacketHandler.sendToServer(new PacketRequestWarp(name, false));
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    onClose();
                } else {
                    minecraft.player.displayClientMessage(Component.literal("Это не территория вашей команды.").withStyle(ChatFormatting.RED), true);
                    onClose();
                }
            }, isDisabled);

            // Setting active to false blocks clicks; the tooltip explains only the attack case,
            // since the current region already carries its own label.
            if (isDisabled) {
                btn.active = false;
                if(isUnderAttack) btn.setTooltip(Tooltip.create(Component.literal("Регион под атакой!").withStyle(ChatFormatting.RED)));
            } else {
                // Enabled rows show no tooltip.
                btn.setTooltip(null);
            }
            this.addRenderableWidget(btn);

            i++;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);

        int centerX = width / 2;
        int centerY = height / 2;


        // A 50-pixel minimum leaves room for the empty-list message, and the extra 60 gives 30
        // above the buttons for the header and 30 below them. Two warps give 64 content and a
        // 124-pixel card starting at centerY - 62.
        int contentHeight = Math.max(50, availableWarps.size() * (BUTTON_HEIGHT + GAP));
        int totalHeight = contentHeight + 60;

        int startY = centerY - contentHeight / 2;
        int panelY = startY - 30;


        int panelX = centerX - (PANEL_WIDTH / 2);

        String title = adminMode ? "ADMIN ТЕЛЕПОРТАЦИЯ" : "ТЕЛЕПОРТАЦИЯ";
        Component headerComp = Component.literal(title).withStyle(adminMode ? ChatFormatting.RED : ChatFormatting.WHITE);

        // Рисуем карточку
        ModernGlassCard.draw(graphics, panelX, panelY, PANEL_WIDTH, totalHeight, 10, headerComp);

        // Сообщение, если список пуст
        if (availableWarps.isEmpty()) {
            // Drawn at screen centre, inside the minimum-height card.
            graphics.drawCenteredString(font, "Нет доступных точек", centerX, centerY, 0xFFAAAAAA);
        }

        // Рисуем кнопки
        for (Renderable r : this.renderables) {
            // Widgets are drawn after the card so they appear on top of it.
            r.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    // --- Кастомная кнопка телепортации ---
    private class StyledButton extends Button {
        /**
         * Set from isDisabled in init; it selects the dimmed colours and suppresses the hover
         * shadow.
         */
        private final boolean isDarkened;

        public StyledButton(int x, int y, int w, int h, Component msg, OnPress pressed, boolean darkened) {
            super(x, y, w, h, msg, pressed, DEFAULT_NARRATION);
            this.isDarkened = darkened;
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Keyboard focus triggers the highlight just as mouse hover does.
            boolean isHovered = this.isHoveredOrFocused();


            int bg = isHovered ? 0xF01C2433 : 0xF0131822;
            int border = isHovered ? 0xFF38BDF8 : 0xFF273449;
            int textCol = isHovered ? 0xFFFFFFFF : 0xFFCBD5E1;

            if (isDarkened) {
                // Тусклая кнопка (заблокирована)
                bg = 0xF0100505;
                border = 0xFF331111;
                textCol = 0xFFAAAAAA; // Серый текст
                // Rows under attack are recognised by the "⚠" prefix that init adds to their
                // label.
                if(this.getMessage().getString().contains("⚠")) { // Если под атакой - красноватый фон
                    bg = 0xF0301010;
                    border = 0xFFFF0000;
                    textCol = 0xFFFF5555; // Красный текст
                } else {
                    bg = 0xF00D0F14;
                    border = 0xFF1C222E;
                    textCol = 0xFF666666;
                }
            }

            // Рисуем фон (тень только если активна)
            float r = 6.0f; // Радиус скругления для кнопок
            // Only an enabled, highlighted button gets the glow behind it.
            if (isHovered && !isDarkened) {
                Render2DHelper.drawDropShadow(graphics, getX(), getY(), width, height, r, 8, 0x5038BDF8);
            }

            Render2DHelper.drawRoundedRect(graphics, getX(), getY(), width, height, r, bg);
            Render2DHelper.drawRoundedBorder(graphics, getX(), getY(), width, height, r, 1f, border);

            // Текст
            int tw = minecraft.font.width(getMessage());
            int th = minecraft.font.lineHeight;
            // Centres the label in the button; the +1 nudges it down by one pixel, and the final
            // false turns off the text shadow.
            graphics.drawString(minecraft.font, getMessage(), getX() + (width - tw) / 2, getY() + (height - th) / 2 + 1, textCol, false);
        }
    }

    // --- Кнопка закрытия ---
    private class CloseButton extends Button {
        public CloseButton(int x, int y, int width, int height, OnPress onPress) {
            // The message is empty because renderWidget draws the ✕ glyph itself.
            super(x, y, width, height, Component.empty(), onPress, DEFAULT_NARRATION);
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean isHovered = this.isHoveredOrFocused();
            int textColor = isHovered ? 0xFFFFFFFF : 0xFF8899A6;

            // The translucent white backdrop appears only while hovered or focused.
            if (isHovered) {
                Render2DHelper.drawRoundedRect(graphics, getX(), getY(), width, height, 4, 0x40FFFFFF);
            }

            // Крестик
            graphics.drawCenteredString(minecraft.font, "✕", getX() + width / 2, getY() + (height - 9) / 2 + 1, textColor);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }
}
