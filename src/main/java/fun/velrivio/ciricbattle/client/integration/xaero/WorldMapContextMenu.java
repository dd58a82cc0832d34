/*
 * Keeps one region popup for the world map in static fields and runs it from opening to click.
 * showForRegion records the region, anchor point and colour, and render lays out one or two
 * buttons each frame and stores their rectangles. isHovered and handleClick test the mouse against
 * the rectangles from the last render. A button click runs client-side checks and then sends a
 * warp request to the server. Clicks use the stored layout, so render must run at least once after
 * showForRegion before the buttons respond. A new showForRegion replaces the previous target.
 */
package fun.velrivio.ciricbattle.client.integration.xaero;

import fun.velrivio.ciricbattle.client.ClientCaptureData;
import fun.velrivio.ciricbattle.client.ClientPlayerReviveIntegration;
import fun.velrivio.ciricbattle.client.ClientShopData;
import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketRequestWarp;
import fun.velrivio.ciricbattle.network.PacketSyncCaptures;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Region context menu on the world map, drawn entirely in screen space.
 * <p>
 * [0] btn1: «Телепортация на <имя>» — shown to everyone
 * [1] btn2: «[ADMIN] Мгновенная телепортация» — shown ONLY if player has op (permLevel >= 2)
 */
public class WorldMapContextMenu {

    /**
     * Public so callers can check whether the menu is open; render, isHovered and handleClick all
     * read it.
     */
    public static boolean visible = false;
    private static int anchorX, anchorY;

    private static Region targetRegion  = null;
    /**
     * Plain RGB with no alpha; render adds an opaque or translucent alpha wherever it uses the
     * colour.
     */
    private static int    teamColor     = 0xFFFFFF;

    /**
     * Screen rectangles written by render and read by isHovered and handleClick; they keep their
     * last values after hide.
     */
    private static int btn1X, btn1Y, btn1W, btn1H;
    private static int btn2X, btn2Y, btn2W, btn2H;
    private static boolean btn2Visible = false;

    //показать меню

    public static void showForRegion(int screenX, int screenY, Region region) {
        targetRegion = region;
        anchorX      = screenX;
        anchorY      = screenY;
        teamColor    = resolveRegionColor(region);
        // Nothing is laid out here; the button rectangles are set only on the next render.
        visible      = true;
    }

    public static void hide() {
        visible      = false;
        targetRegion = null;
        // Clearing the target makes getTargetRegion and render treat the menu as closed; the
        // stored rectangles stay, but isHovered and handleClick check visible first.
        btn2Visible  = false;
    }

    // отрисовка меню

    public static void render(GuiGraphics graphics, int mouseX, int mouseY) {
        // A visible menu without a target is closed here so that visible and targetRegion stay
        // consistent.
        if (!visible || targetRegion == null) {
            hide();
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.font == null) return;

        boolean isAdmin = mc.player != null && mc.player.hasPermissions(2);
        // Stored so that isHovered and handleClick test the admin button only if the last render
        // drew it.
        btn2Visible = isAdmin;

        String prefix    = "Телепортация на ";
        String name      = targetRegion.getName() != null ? targetRegion.getName() : "?";

        int prefixW = mc.font.width(prefix);
        int nameW   = mc.font.width(name);

        int lineH  = mc.font.lineHeight;

        int btn1TextW = prefixW + nameW;

        String adminTag   = "[ADMIN] ";
        String adminLabel = "Мгновенная телепортация";
        int adminTagW   = mc.font.width(adminTag);
        int adminLabelW = mc.font.width(adminLabel);
        int btn2TextW   = adminTagW + adminLabelW;

        int padX  = 8;
        int padY  = 4;

        int btnH  = lineH + padY * 2;

        // Shared width: as wide as the broadest button, so both look uniform
        int innerW = (isAdmin ? Math.max(btn1TextW, btn2TextW) : btn1TextW) + padX * 2;
        // Two buttons stacked with a 3 px gap; e.g. a 9 px line height gives 17 px buttons and 37
        // px in total.
        int innerH = isAdmin ? (btnH * 2 + 3) : btnH;

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();

        // Keeps the menu 4 px inside the right and bottom edges: screen width 400, innerW 150 and
        // anchor 300 give px 246. If the menu is wider than the screen the result is negative and
        // is then clamped to 0.
        int px = Math.min(anchorX, screenW - innerW - 4);
        int py = Math.min(anchorY, screenH - innerH - 4);
        if (px < 0) px = 0;
        if (py < 0) py = 0;

        // ── Button layout: btn1 at top, btn2 below ──
        btn1X = px; btn1Y = py; btn1W = innerW; btn1H = btnH;
        if (isAdmin) {
            btn2X = px; btn2Y = py + btnH + 3; btn2W = innerW; btn2H = btnH;
        } else {
            // The zeroed rectangle, together with btn2Visible being false, means no click can land
            // on a hidden admin button.
            btn2X = btn2Y = btn2W = btn2H = 0;
        }

        //рендер кнопки телепортации

        boolean hovered1 = mouseX >= btn1X && mouseX < btn1X + btn1W
                && mouseY >= btn1Y && mouseY < btn1Y + btn1H;

        int bg1 = hovered1 ? 0xF0252B35 : 0xE612151B;

        Render2DHelper.drawRoundedRect(graphics,btn1X, btn1Y, btn1W, btn1H, 4, bg1);

        // Hovering switches to a brighter background and a fully opaque team-coloured border;
        // otherwise the border keeps only a partial alpha.
        int border1 = hovered1 ? (0xFF000000 | (teamColor & 0x00FFFFFF)) : (0x66000000 | (teamColor & 0x00FFFFFF));
        Render2DHelper.drawRoundedBorder(graphics,btn1X, btn1Y, btn1W, btn1H,4, 1, border1);

        int textX1 = btn1X + padX;
        int textY1 = btn1Y + padY;
        int prefixColor = hovered1 ? 0xFFFFFFFF : 0xFFD1D5DB;
        graphics.drawString(mc.font, prefix, textX1, textY1, prefixColor, true);
        // The region name is drawn right after the prefix in the owner's colour, forced opaque.
        graphics.drawString(mc.font, name, textX1 + prefixW, textY1, 0xFF000000 | teamColor, true);

        //рендер кнопка для операторов

        if (isAdmin) {
            boolean hovered2 = mouseX >= btn2X && mouseX < btn2X + btn2W
                    && mouseY >= btn2Y && mouseY < btn2Y + btn2H;

            int bg2 = hovered2 ? 0xF02B1D20 : 0xE61C1417;
            Render2DHelper.drawRoundedRect(graphics,btn2X, btn2Y, btn2W, btn2H,4, bg2);

            int border2 = hovered2 ? 0xFFFF4444 : 0x88FF4444;
            Render2DHelper.drawRoundedBorder(graphics,btn2X, btn2Y, btn2W, btn2H,4, 1, border2);

            int textX2 = btn2X + padX;
            int textY2 = btn2Y + padY;
            graphics.drawString(mc.font, adminTag, textX2, textY2, 0xFFFF5555, true);
            int labelColor = hovered2 ? 0xFFFFFFFF : 0xFFE2E8F0;
            graphics.drawString(mc.font, adminLabel, textX2 + adminTagW, textY2, labelColor, true);
        }
    }

    /**
     * Returns null whenever the menu is hidden, even if a target is still stored.
     */
    public static Region getTargetRegion() { return visible ? targetRegion : null; }

    public static boolean isHovered(int mouseX, int mouseY) {
        if (!visible) return false;
        boolean onBtn1 = mouseX >= btn1X && mouseX < btn1X + btn1W
                && mouseY >= btn1Y && mouseY < btn1Y + btn1H;
        boolean onBtn2 = btn2Visible
                && mouseX >= btn2X && mouseX < btn2X + btn2W
                && mouseY >= btn2Y && mouseY < btn2Y + btn2H;
        return onBtn1 || onBtn2;
    }

    /**
     * While the menu is open, any left click closes it and is consumed, even outside both buttons;
     * a right click only closes it; other buttons return false so the caller can handle them.
     */
    public static boolean handleClick(int mouseX, int mouseY, int button) {
        if (!visible) return false;

        boolean onBtn1 = mouseX >= btn1X && mouseX < btn1X + btn1W
                && mouseY >= btn1Y && mouseY < btn1Y + btn1H;
        boolean onBtn2 = btn2Visible
                && mouseX >= btn2X && mouseX < btn2X + btn2W
                && mouseY >= btn2Y && mouseY < btn2Y + btn2H;

        if (button == 0) {
            if (onBtn1) {
                // trigger must run before hide, because hide clears targetRegion and trigger reads
                // it; setScreen(null) then closes the current screen.
                trigger();
                Minecraft.getInstance().setScreen(null);
            } else if (onBtn2) {
                triggerAdmin();
                Minecraft.getInstance().setScreen(null);
            }
            hide();
            return true;
        }
        if (button == 1) { hide(); return true; }
        return false;
    }

    private static void trigger() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Every check before sending ends with an action-bar message, and the first check that
        // fails stops the request.
        if (ClientPlayerReviveIntegration.isKnocked(mc.player)) {
            mc.player.displayClientMessage(Component.literal("§cВы не можете телепортироваться в нокнутом состоянии!"), true);
            return;
        }
        // Определяем в каком дистрикте находится игрок прямо сейчас
        double px = mc.player.getX(), py = mc.player.getY(), pz = mc.player.getZ();
        // The player's current region is the first one in the list whose contains accepts the
        // position, so with overlapping regions the list order decides.
        Region curReg = ClientShopData.getRegions().stream()
                .filter(reg -> reg.contains(px, py, pz))
                .findFirst().orElse(null);
        if (curReg == null) {
            mc.player.displayClientMessage(Component.literal("§cВы должны находиться внутри своей территории!"), true);
            return;
        }

        // Проверяем пренадлежит ли текущий дистрикт команде игрока
        String owner = curReg.getOwnerTeam();
        String myTeam = mc.player.getTeam() != null ? mc.player.getTeam().getName() : null;
        // A player without a team never passes, and the current region's owner must equal the team
        // name exactly.
        if (myTeam == null || !myTeam.equals(owner)) {
            mc.player.displayClientMessage(Component.literal("§cВы не можете телепортироваться из чужой территории!"), true);
            return;
        }

        if (targetRegion != null) {
            // Без точки варпа телепортироваться некуда
            if (targetRegion.getWarpPoint() == null) {
                mc.player.displayClientMessage(Component.literal("§cУ территории '" + targetRegion.getName() + "' нет точки варпа!"), true);
                return;
            }

            if (ClientCaptureData.activeCaptures.containsKey(targetRegion.getName())) {
                PacketSyncCaptures.SyncInfo info = ClientCaptureData.activeCaptures.get(targetRegion.getName());
                // A capture entry blocks warping only while attackers outnumber defenders; a tie
                // lets the request through.
                if (info.attackers > info.defenders) {
                    mc.player.displayClientMessage(Component.literal("§cТерритория находится под атакой! Телепортация недоступна."), true);
                    return;
                }
            }

            // false marks a normal warp request; triggerAdmin sends true.
            PacketHandler.sendToServer(new PacketRequestWarp(targetRegion.getName(), false));
        }
    }

    private static void triggerAdmin() {
        Minecraft mc = Minecraft.getInstance();
        // Permission level 2 is checked again here, because handleClick decides from the
        // rectangles and btn2Visible stored during the last render.
        if (mc.player == null || !mc.player.hasPermissions(2)) return;
        if (targetRegion != null) {
            // Admin warp skips the own-territory and attack checks
            PacketHandler.sendToServer(new PacketRequestWarp(targetRegion.getName(), true));
        }
    }

    private static int resolveRegionColor(Region region) {
        if (region == null) return 0xFFFFFF;
        Minecraft mc = Minecraft.getInstance();
        String ownerTeam = region.getOwnerTeam();
        // A scoreboard team with a real chat colour wins. RESET, a colour without an RGB value, a
        // missing owner or a missing level all fall back to the map renderer's region colour.
        if (ownerTeam != null && mc.level != null) {
            PlayerTeam pt = mc.level.getScoreboard().getPlayerTeam(ownerTeam);
            if (pt != null && pt.getColor() != ChatFormatting.RESET) {
                Integer c = pt.getColor().getColor();
                if (c != null) return c;
            }
        }
        return fun.velrivio.ciricbattle.client.integration.xaero.BattleCraftMapRenderer.getRegionColor(region);
    }
}
