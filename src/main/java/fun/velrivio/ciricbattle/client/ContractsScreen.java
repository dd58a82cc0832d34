/*
 * Client screen that shows the player's active contract and up to three offers, with buttons that
 * send accept, cancel and reroll packets to the server. Layout is computed in fixed base
 * coordinates for a 460x295 panel centered on the screen. render then scales the whole pose around
 * the screen center by getUiScale, and the mouse handlers apply the inverse mapping so widget hit
 * tests line up with what is drawn. init builds widgets from ClientContractData, render re-reads
 * the cooldowns every frame to update labels and active flags, and refresh rebuilds the widgets.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.contract.Contract;
import fun.velrivio.ciricbattle.network.PacketAcceptContract;
import fun.velrivio.ciricbattle.network.PacketCancelContract;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketRerollContracts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

public class ContractsScreen extends Screen {

    /**
     * Unscaled panel size; every offset in init and render is relative to it, so changing it means
     * checking both methods.
     */
    private static final float BASE_WIDTH = 460f;
    private static final float BASE_HEIGHT = 295f;

    /**
     * ARGB colors; the D0 alpha byte leaves the panel partly see-through.
     */
    private static final int PANEL_BG_START = 0xD0101726; 
    private static final int PANEL_BG_END = 0xD00A0F1A;
    private static final int PANEL_BORDER_COLOR = 0x30FFFFFF;

    /**
     * Assigned only in init, and cancelBtn only when a contract was active at that time; render
     * reads them to retext them each frame.
     */
    private Button cancelBtn;
    private Button rerollBtn;

    /**
     * One button per shown offer, in offer order, so render can relabel them every frame; cleared
     * at the start of each init.
     */
    private final List<StyledButton> acceptButtons = new ArrayList<>();

    public ContractsScreen() {
        super(Component.literal("Боевые Контракты"));
    }

    /**
     * Публичный метод для пересоздания кнопок.
     */
    public void refresh() {
        // Clearing first matters: without it, init would add a second set of widgets on top of the
        // old ones.
        this.clearWidgets();
        this.init();
    }

    /**
     * Вычисляет коэффициент масштабирования, чтобы панель помещалась в окно.
     */
    public float getUiScale() {
        // 16 units of margin on each side of the window that the panel should stay inside.
        float padding = 16.0f;
        float maxAvailableW = (float) this.width - padding * 2.0f;
        float maxAvailableH = (float) this.height - padding * 2.0f;

        float scaleW = maxAvailableW / BASE_WIDTH;
        float scaleH = maxAvailableH / BASE_HEIGHT;
        
        // Example: a 400x300 window gives scaleW (400-32)/460 = 0.8 and scaleH (300-32)/295 ≈
        // 0.908, so the scale is 0.8. The clamp never enlarges above 1, and in very small windows
        // it stops at 0.40, where the panel may overflow.
        float scale = Math.min(scaleW, scaleH);
        return Math.min(1.0f, Math.max(0.40f, scale));
    }

    /**
     * Inverse of the scale about the center used in render. Example: width 400 (center 200), scale
     * 0.8, mouse at 280 gives (280-200)/0.8+200 = 300 in base coordinates.
     */
    private double transformMouseX(double mouseX) {
        float centerX = (float) this.width / 2.0f;
        float scale = getUiScale();
        return (mouseX - centerX) / scale + centerX;
    }

    private double transformMouseY(double mouseY) {
        float centerY = (float) this.height / 2.0f;
        float scale = getUiScale();
        return (mouseY - centerY) / scale + centerY;
    }

    @Override
    protected void init() {
        // init also runs on resize and from refresh, so stale offer buttons must be dropped before
        // new ones are added.
        this.acceptButtons.clear();
        float centerX = this.width / 2.0f;
        float centerY = this.height / 2.0f;
        // Unscaled panel origin; widgets are placed in this space, which is why mouse events are
        // transformed before reaching them.
        int panelX = (int) (centerX - BASE_WIDTH / 2.0f);
        int panelY = (int) (centerY - BASE_HEIGHT / 2.0f);

        int closeBtnSize = 16;
        // Close button sits 10 units in from the panel's right edge and 9 below its top, inside
        // the header band.
        int closeBtnX = (int) (panelX + BASE_WIDTH - closeBtnSize - 10f);
        int closeBtnY = panelY + 9;
        this.addRenderableWidget(new CloseButton(closeBtnX, closeBtnY, closeBtnSize, closeBtnSize, b -> this.onClose()));

        Contract activeContract = ClientContractData.getActiveContract();

        if (activeContract != null) {
            int cancelWidth = 88;
            int cancelHeight = 22;
            int cancelX = (int) (panelX + BASE_WIDTH - cancelWidth - 22f);
            // Centers the 22-high button in the 62-high active box that render draws at panelY+42:
            // 42 + (62-22)/2 = 62.
            int cancelY = panelY + 42 + (62 - cancelHeight) / 2;

            int remainingSec = ClientContractData.getRemainingCancelCooldownSeconds();
            boolean canCancel = (remainingSec == 0);
            // Seconds become mm:ss, e.g. 125 gives "Отмена (02:05)".
            String cancelText = canCancel ? "Отменить" : String.format("Отмена (%02d:%02d)", remainingSec / 60, remainingSec % 60);
            
            this.cancelBtn = new StyledButton(cancelX, cancelY, cancelWidth, cancelHeight, Component.literal(cancelText), b -> {
                // The handler checks the cooldown again, so a click never sends a cancel packet
                // while the cooldown is nonzero.
                if (ClientContractData.getRemainingCancelCooldownSeconds() == 0) {
                    PacketHandler.sendToServer(new PacketCancelContract());
                    if (this.minecraft != null) {
                        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    }
                }
            }, true, false);
            // An inactive button ignores clicks, and StyledButton draws it in grey.
            this.cancelBtn.active = canCancel;
            if (!canCancel) {
                // The tooltip is set only here, so it stays as set until init runs again, even
                // though render updates the label.
                this.cancelBtn.setTooltip(Tooltip.create(Component.literal("Отмена контракта доступна раз в 5 минут")));
            }
            this.addRenderableWidget(this.cancelBtn);
        }

        // Кнопки принятия для доступных предложений
        List<Contract> offers = ClientContractData.getAvailableOffers();
        // Rows start 130 below the panel top with a 50-unit pitch (45 row + 5 gap), so they sit at
        // +130, +180 and +230; render uses the same numbers to draw the rows behind these buttons.
        int offerStartY = panelY + 130;
        int offerRowHeight = 45;
        int offerRowGap = 5;

        // At most three offers get buttons; any further offers are neither shown nor clickable.
        for (int i = 0; i < Math.min(3, offers.size()); i++) {
            Contract offer = offers.get(i);
            int rowY = offerStartY + i * (offerRowHeight + offerRowGap);
            
            int acceptWidth = 68;
            int acceptHeight = 22;
            int acceptX = (int) (panelX + BASE_WIDTH - acceptWidth - 20f);
            int acceptY = rowY + (offerRowHeight - acceptHeight) / 2;

            boolean hasActive = (activeContract != null);
            int takeSec = ClientContractData.getRemainingTakeCooldownSeconds();
            // Taking needs both no active contract and a zero take cooldown; the label below
            // explains which condition failed.
            boolean canTake = !hasActive && takeSec == 0;
            
            String btnText;
            if (hasActive) {
                btnText = "Занято";
            } else if (takeSec > 0) {
                btnText = String.format("(%02d:%02d)", takeSec / 60, takeSec % 60);
            } else {
                btnText = "Взять";
            }

            // The lambda captures this row's offer, so the packet carries that offer's id even
            // after the list changes.
            StyledButton acceptBtn = new StyledButton(acceptX, acceptY, acceptWidth, acceptHeight, Component.literal(btnText), b -> {
                // Both conditions are checked again at click time, so a stale enabled button sends
                // nothing.
                if (ClientContractData.getActiveContract() == null && ClientContractData.getRemainingTakeCooldownSeconds() == 0) {
                    PacketHandler.sendToServer(new PacketAcceptContract(offer.getId()));
                    if (this.minecraft != null) {
                        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    }
                }
            }, false, true);
            acceptBtn.active = canTake;
            
            if (hasActive) {
                acceptBtn.setTooltip(Tooltip.create(Component.literal("У вас уже есть активный контракт! Выполните или отмените его.")));
            } else if (takeSec > 0) {
                acceptBtn.setTooltip(Tooltip.create(Component.literal(String.format("Следующий контракт доступен через %02d:%02d", takeSec / 60, takeSec % 60))));
            }
            // Kept in acceptButtons as well as in the widget list so render can relabel it.
            this.acceptButtons.add(acceptBtn);
            this.addRenderableWidget(acceptBtn);
        }

        // Кнопка обновления списка предложений (Refresh / Reroll)
        int rerollW = 80;
        int rerollH = 18;
        int rerollX = (int) (panelX + BASE_WIDTH - rerollW - 18f);
        int rerollY = panelY + 109;

        int rerollSec = ClientContractData.getRemainingRerollCooldownSeconds();
        boolean canReroll = (rerollSec == 0);
        // Example: 300 seconds left shows "⟳ 05:00".
        String rerollText = canReroll ? "⟳ Обновить" : String.format("⟳ %02d:%02d", rerollSec / 60, rerollSec % 60);

        this.rerollBtn = new StyledButton(rerollX, rerollY, rerollW, rerollH, Component.literal(rerollText), b -> {
            if (ClientContractData.getRemainingRerollCooldownSeconds() == 0) {
                PacketHandler.sendToServer(new PacketRerollContracts());
                if (this.minecraft != null) {
                    this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                }
            }
        }, false, false);
        // Unlike cancel, the reroll tooltip is set in both branches, but again only when init
        // runs.
        this.rerollBtn.active = canReroll;
        if (!canReroll) {
            this.rerollBtn.setTooltip(Tooltip.create(Component.literal("Обновление контрактов доступно раз в 5 минут")));
        } else {
            this.rerollBtn.setTooltip(Tooltip.create(Component.literal("Получить новые случайные контракты (кд 5 мин)")));
        }
        this.addRenderableWidget(this.rerollBtn);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn before the pose is scaled, so the dimming covers the whole window and not just the
        // scaled area.
        this.renderTransparentBackground(graphics);
        float scale = getUiScale();
        float centerX = (float) this.width / 2.0f;
        float centerY = (float) this.height / 2.0f;

        // Translate to the center, scale, then translate back, so a base point p lands at c + s(p
        // - c) and the panel shrinks toward the screen center.
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0);
        graphics.pose().scale(scale, scale, 1.0f);
        graphics.pose().translate(-centerX, -centerY, 0);

        // Same origin as in init; widgets and custom drawing share this coordinate space.
        int panelX = (int) (centerX - BASE_WIDTH / 2.0f);
        int panelY = (int) (centerY - BASE_HEIGHT / 2.0f);

        // Общая область меню
        Render2DHelper.drawDropShadow(graphics, panelX, panelY, BASE_WIDTH, BASE_HEIGHT, 10f, 16f, 0x60000000);
        Render2DHelper.drawRoundedGradientRect(graphics, panelX, panelY, BASE_WIDTH, BASE_HEIGHT, 10f, PANEL_BG_START, PANEL_BG_END);
        Render2DHelper.drawRoundedBorder(graphics, panelX, panelY, BASE_WIDTH, BASE_HEIGHT, 10f, 1f, PANEL_BORDER_COLOR);

        // Header band 34 high, with a faint 1-unit separator at its bottom edge inset 10 on each
        // side.
        Render2DHelper.drawRoundedRect(graphics, panelX, panelY, BASE_WIDTH, 34, 10f, 0x35131E30);
        graphics.fill(panelX + 10, panelY + 33, (int) (panelX + BASE_WIDTH - 10), panelY + 34, 0x20FFFFFF);

        graphics.drawCenteredString(this.font, "БОЕВЫЕ КОНТРАКТЫ", (int) centerX, panelY + 12, 0xFFFFFFFF);
        Contract activeContract = ClientContractData.getActiveContract();

        // Both checks are needed: cancelBtn can remain from an earlier init while there is no
        // active contract now.
        if (this.cancelBtn != null && activeContract != null) {
            int remainingSec = ClientContractData.getRemainingCancelCooldownSeconds();
            boolean canCancel = (remainingSec == 0);
            String cancelText = canCancel ? "Отменить" : String.format("Отмена (%02d:%02d)", remainingSec / 60, remainingSec % 60);
            this.cancelBtn.setMessage(Component.literal(cancelText));
            this.cancelBtn.active = canCancel;
        }

        // Обновление текста и доступности кнопок каждый кадр
        if (activeContract == null && !this.acceptButtons.isEmpty()) {
            int takeSec = ClientContractData.getRemainingTakeCooldownSeconds();
            for (StyledButton btn : this.acceptButtons) {
                if (takeSec > 0) {
                    btn.setMessage(Component.literal(String.format("(%02d:%02d)", takeSec / 60, takeSec % 60)));
                    btn.active = false;
                } else {
                    btn.setMessage(Component.literal("Взять"));
                    btn.active = true;
                }
            }
        }

        if (this.rerollBtn != null) {
            int rerollSec = ClientContractData.getRemainingRerollCooldownSeconds();
            boolean canReroll = (rerollSec == 0);
            String rerollText = canReroll ? "⟳ Обновить" : String.format("⟳ %02d:%02d", rerollSec / 60, rerollSec % 60);
            this.rerollBtn.setMessage(Component.literal(rerollText));
            this.rerollBtn.active = canReroll;
        }

        // The box is 436 wide, which is 460 minus a 12-unit margin on each side.
        int activeBoxX = panelX + 12;
        int activeBoxY = panelY + 42;
        float activeBoxW = 436f;
        float activeBoxH = 62f;

        if (activeContract != null) {
            Render2DHelper.drawRoundedRect(graphics, activeBoxX, activeBoxY, activeBoxW, activeBoxH, 6f, 0x40162033);
            Render2DHelper.drawRoundedBorder(graphics, activeBoxX, activeBoxY, activeBoxW, activeBoxH, 6f, 1f, 0x4038BDF8);

            String star = "★ ";
            graphics.drawString(this.font, star, activeBoxX + 12, activeBoxY + 8, 0xFF38BDF8, false);
            int starW = this.font.width(star);
            graphics.drawString(this.font, activeContract.getTitle(), activeBoxX + 12 + starW, activeBoxY + 8, 0xFFFFFFFF, false);

            String targetDesc = activeContract.getDescription();
            // With a target key, the line gets the localized target name in front; the § codes
            // switch to white for the name and back to gray for the rest.
            if (activeContract.getTargetNameKey() != null && !activeContract.getTargetNameKey().isEmpty()) {
                String localizedTarget = Component.translatable(activeContract.getTargetNameKey()).getString();
                targetDesc = "Цель: §f" + localizedTarget + "§7 | " + activeContract.getDescription();
            }
            // Subtracting 116 keeps the text left of the cancel button. The text starts at
            // panelX+24 and is at most 320 wide, so it ends by panelX+344, before the button at
            // panelX+350.
            drawWrappedOrScaledString(graphics, targetDesc, activeBoxX + 12, activeBoxY + 22, activeBoxW - 116f, 0xFF94A3B8);

            int prog = ClientContractData.getCurrentProgress();
            int req = activeContract.getRequiredCount();
            // Math.max(1, req) avoids dividing by zero when the required count is 0, and the ratio
            // is capped at 1. Example: 3 of 10 gives 0.3, which fills 36 of the 120-unit bar.
            float ratio = Math.min(1.0f, (float) prog / (float) Math.max(1, req));

            int barX = activeBoxX + 12;
            int barY = activeBoxY + 47;
            float barW = 120f;
            float barH = 5f;
            Render2DHelper.drawRoundedRect(graphics, barX, barY, barW, barH, 2.5f, 0x401E293B);
            int filledW = (int) (barW * ratio);
            // A zero-width fill is skipped rather than drawn as an empty rounded rect.
            if (filledW > 0) {
                Render2DHelper.drawRoundedRect(graphics, barX, barY, filledW, barH, 2.5f, 0xFF38BDF8);
            }
            Render2DHelper.drawRoundedBorder(graphics, barX, barY, barW, barH, 2.5f, 1f, 0x25FFFFFF);

            String progStr = prog + "/" + req;
            graphics.drawString(this.font, progStr, (int) (barX + barW + 8f), barY - 2, 0xFFCBD5E1, false);
            int progW = this.font.width(progStr);

            String rewStr = "Награда: §a+" + activeContract.getRewardMoney() + "$";
            // The reward text starts 12 units after the progress text, whose width is measured
            // first.
            graphics.drawString(this.font, rewStr, (int) (barX + barW + 8f + progW + 12f), barY - 2, 0xFF94A3B8, false);

        } else {
            Render2DHelper.drawRoundedRect(graphics, activeBoxX, activeBoxY, activeBoxW, activeBoxH, 6f, 0x25121B2A);
            Render2DHelper.drawRoundedBorder(graphics, activeBoxX, activeBoxY, activeBoxW, activeBoxH, 6f, 1f, 0x20FFFFFF);
            graphics.drawCenteredString(this.font, "У вас нет активного контракта.", (int) centerX, activeBoxY + 18, 0xFF94A3B8);
            graphics.drawCenteredString(this.font, "Выберите подходящее задание из списка ниже:", (int) centerX, activeBoxY + 34, 0xFF64748B);
        }

        graphics.drawString(this.font, "Доступные предложения", panelX + 14, panelY + 114, 0xFF94A3B8, false);

        List<Contract> offers = ClientContractData.getAvailableOffers();
        int offerStartY = panelY + 130;
        int offerRowHeight = 45;
        int offerRowGap = 5;

        // Rows are drawn in scaled space, so hover tests need the mouse in base coordinates.
        int transMouseX = (int) transformMouseX(mouseX);
        int transMouseY = (int) transformMouseY(mouseY);

        for (int i = 0; i < Math.min(3, offers.size()); i++) {
            Contract offer = offers.get(i);
            int rowY = offerStartY + i * (offerRowHeight + offerRowGap);
            int rowX = panelX + 12;
            float rowW = 436f;

            // Inclusive bounds, so the right and bottom edges also count as hover.
            boolean isHover = transMouseX >= rowX && transMouseX <= rowX + rowW && transMouseY >= rowY && transMouseY <= rowY + offerRowHeight;
            Render2DHelper.drawRoundedRect(graphics, rowX, rowY, rowW, offerRowHeight, 6f, isHover ? 0x501E2E44 : 0x35141E2F);
            Render2DHelper.drawRoundedBorder(graphics, rowX, rowY, rowW, offerRowHeight, 6f, 1f, isHover ? 0x6038BDF8 : 0x20FFFFFF);

            String typeName = offer.getType().getDisplayName();
            int badgeColor = 0xFF38BDF8;
            // Types not listed here keep the initial blue.
            switch (offer.getType()) {
                case CAPTURE_POINT: badgeColor = 0xFF38BDF8; break;
                case DEFEND_POINT: badgeColor = 0xFF34D399; break;
                case KILL_PLAYERS: badgeColor = 0xFFFBBF24; break;
                case DESTROY_SPECIFIC_VEHICLE: case DESTROY_ANY_VEHICLE: badgeColor = 0xFFF87171; break;
            }

            int badgeW = this.font.width(typeName) + 8;
            int badgeH = 13;
            int badgeX = rowX + 8;
            int badgeY = rowY + 7;
            // The mask keeps the badge hue and replaces its alpha: 0x20 for the fill and 0x50 for
            // the border, so the badge is tinted while the text stays opaque.
            Render2DHelper.drawRoundedRect(graphics, badgeX, badgeY, badgeW, badgeH, 3f, (badgeColor & 0x00FFFFFF) | 0x20000000);
            Render2DHelper.drawRoundedBorder(graphics, badgeX, badgeY, badgeW, badgeH, 3f, 1f, (badgeColor & 0x00FFFFFF) | 0x50000000);
            graphics.drawString(this.font, typeName, badgeX + 4, badgeY + 2, badgeColor, false);

            String titleText = offer.getTitle();
            // When an offer has a target, its title is replaced entirely by "Ликвидация:" plus the
            // localized name.
            if (offer.getTargetNameKey() != null && !offer.getTargetNameKey().isEmpty()) {
                String localizedTarget = Component.translatable(offer.getTargetNameKey()).getString();
                titleText = "Ликвидация: " + localizedTarget;
            }
            int titleX = badgeX + badgeW + 6;
            graphics.drawString(this.font, titleText, titleX, rowY + 9, 0xFFFFFFFF, false);

            // Отрисовка суммы награды, стоящей сразу слева от кнопки (которая рисуется отдельно как виджет)
            int acceptWidth = 68;
            // This must match init: rowX+rowW-68-8 is panelX+372, the same as init's
            // panelX+460-68-20, so the reward sits just left of the real button.
            int acceptX = (int) (rowX + rowW - acceptWidth - 8f);
            String rewStr = "+" + offer.getRewardMoney() + "$";
            int rewW = this.font.width(rewStr);
            // The reward is right-aligned 12 units before the button and vertically centered in
            // the row.
            int rewX = acceptX - rewW - 12;
            int rewY = rowY + (offerRowHeight - this.font.lineHeight) / 2;
            graphics.drawString(this.font, rewStr, rewX, rewY, 0xFF34D399, false);

            // Description width runs from 8 inside the row's left edge to 8 before the reward
            // text.
            float descMaxW = (rewX - 8) - (rowX + 8);
            drawWrappedOrScaledString(graphics, offer.getDescription(), rowX + 8, rowY + 25, descMaxW, 0xFF94A3B8);
        }

        // Drawn 45 below the first row position, i.e. roughly where the first row would be.
        if (offers.isEmpty()) {
            graphics.drawCenteredString(this.font, "§7Нет доступных предложений на данный момент", (int) centerX, offerStartY + 45, 0xFF64748B);
        }

        // Footer sits 13 units above the panel's bottom edge.
        graphics.drawCenteredString(this.font, "§8[K] - Закрыть меню | Новый контракт доступен раз в 5 минут", (int) centerX, (int) (panelY + BASE_HEIGHT - 13f), 0xFF64748B);

        // Кнопки (без super.render: фон базового экрана закрыл бы всё нарисованное выше)
        for (Renderable r : this.renderables) {
            // Widgets are drawn inside the scaled pose with the transformed mouse, so their own
            // hover checks in base coordinates agree with the picture.
            r.render(graphics, transMouseX, transMouseY, partialTick);
        }
        // Pops the single push made before the panel drawing, restoring the unscaled pose.
        graphics.pose().popPose();
    }

    /**
     * Рисует текст в одну строку, переносит его на две строки или уменьшает, если он не помещается по ширине.
     */
    private void drawWrappedOrScaledString(GuiGraphics graphics, String text, float x, float y, float maxW, int color) {
        // Null or empty text draws nothing.
        if (text == null || text.isEmpty()) return;
        int textW = this.font.width(text);
        // The common case: the text fits and is drawn once at its normal size.
        if (textW <= maxW) {
            graphics.drawString(this.font, text, (int) x, (int) y, color, false);
            return;
        }

        // font.split wraps the text at maxW; the result decides between wrapping and scaling.
        List<FormattedCharSequence> lines = this.font.split(Component.literal(text), (int) maxW);
        if (lines.size() <= 2) {
            // Two lines start 2 units above y, so the pair stays roughly centered where one line
            // would be.
            int lineY = (int) y - 2;
            for (FormattedCharSequence line : lines) {
                graphics.drawString(this.font, line, (int) x, lineY, color, false);
                lineY += this.font.lineHeight;
            }
        } else {
            // For more than two lines the text is drawn on one line, shrunk by maxW/textW but not
            // below 0.72. Example: maxW 300 and textW 500 give 0.6, which is raised to 0.72, so
            // the text draws 360 wide.
            float scale = Math.max(0.72f, maxW / textW);
            graphics.pose().pushPose();
            // Translate first, then scale, so the shrink is anchored at (x, y) and not at the
            // origin.
            graphics.pose().translate(x, y, 0);
            graphics.pose().scale(scale, scale, 1.0f);
            graphics.drawString(this.font, text, 0, 0, color, false);
            graphics.pose().popPose();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks are mapped into base coordinates, where the widgets were placed by init.
        return super.mouseClicked(transformMouseX(mouseX), transformMouseY(mouseY), button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return super.mouseReleased(transformMouseX(mouseX), transformMouseY(mouseY), button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drag deltas are distances, so they are only divided by the scale, with no center offset.
        float scale = getUiScale();
        return super.mouseDragged(transformMouseX(mouseX), transformMouseY(mouseY), button, dragX / scale, dragY / scale);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The same key binding closes the screen and consumes the event; other keys, Escape
        // included, go to Screen's default handling.
        if (KeyInit.OPEN_CONTRACTS_KEY.matches(keyCode, scanCode)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer game running while the screen is open.
        return false;
    }

    /**
     * Draws only a centered ✕ glyph with a highlight on hover; hover is computed from the
     * coordinates render passes, which are already transformed.
     */
    private class CloseButton extends Button {
        public CloseButton(int x, int y, int w, int h, OnPress onPress) {
            super(x, y, w, h, Component.empty(), onPress, DEFAULT_NARRATION);
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = mouseX >= this.getX() && mouseY >= this.getY() && mouseX < this.getX() + this.width && mouseY < this.getY() + this.height;
            if (hovered) {
                Render2DHelper.drawRoundedRect(graphics, this.getX(), this.getY(), this.width, this.height, 4f, 0x25FFFFFF);
            }
            int color = hovered ? 0xFFFFFFFF : 0xFF94A3B8;
            // Uses the outer screen's minecraft font; it is set once the screen is shown, before
            // widgets render.
            int tw = ContractsScreen.this.minecraft.font.width("✕");
            int th = ContractsScreen.this.minecraft.font.lineHeight;
            graphics.drawString(ContractsScreen.this.minecraft.font, "✕", this.getX() + (this.width - tw) / 2, this.getY() + (this.height - th) / 2, color, false);
        }
    }

    /**
     * Picks one of four color schemes. Inactive grey wins over every style, and the accept style
     * is checked before cancel, so it wins if both flags are true; with neither flag, a neutral
     * style is used.
     */
    private class StyledButton extends Button {
        private final boolean isCancel;
        private final boolean isAccept;

        public StyledButton(int x, int y, int w, int h, Component message, OnPress onPress, boolean isCancel, boolean isAccept) {
            super(x, y, w, h, message, onPress, DEFAULT_NARRATION);
            this.isCancel = isCancel;
            this.isAccept = isAccept;
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Hover requires active, so disabled buttons never highlight.
            boolean hovered = this.active && mouseX >= this.getX() && mouseY >= this.getY() && mouseX < this.getX() + this.width && mouseY < this.getY() + this.height;

            float radius = 4f;
            int bgColor;
            int borderColor;
            int textColor;

            if (!this.active) {
                bgColor = 0x1AFFFFFF;
                borderColor = 0x15FFFFFF;
                textColor = 0xFF64748B;
            } else if (this.isAccept) {
                bgColor = hovered ? 0x6010B981 : 0x3010B981;
                borderColor = hovered ? 0xFF34D399 : 0x7010B981;
                textColor = 0xFFFFFFFF;
            } else if (this.isCancel) {
                bgColor = hovered ? 0x50EF4444 : 0x25EF4444;
                borderColor = hovered ? 0xFFEF4444 : 0x60EF4444;
                textColor = hovered ? 0xFFFFFFFF : 0xFFFCA5A5;
            } else {
                bgColor = hovered ? 0x3538BDF8 : 0x20FFFFFF;
                borderColor = hovered ? 0x8038BDF8 : 0x25FFFFFF;
                textColor = hovered ? 0xFFFFFFFF : 0xFFCBD5E1;
            }

            Render2DHelper.drawRoundedRect(graphics, this.getX(), this.getY(), this.width, this.height, radius, bgColor);
            Render2DHelper.drawRoundedBorder(graphics, this.getX(), this.getY(), this.width, this.height, radius, 1f, borderColor);

            int tw = ContractsScreen.this.minecraft.font.width(this.getMessage());
            int th = ContractsScreen.this.minecraft.font.lineHeight;
            // The +1 nudges the label down to look centered inside the rounded box.
            graphics.drawString(ContractsScreen.this.minecraft.font, this.getMessage(), this.getX() + (this.width - tw) / 2, this.getY() + (this.height - th) / 2 + 1, textColor, false);
        }
    }
}
