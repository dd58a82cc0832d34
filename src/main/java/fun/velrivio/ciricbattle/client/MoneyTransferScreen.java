/*
 * Shows a small dialog for sending a whole-number amount of money to one player, identified by
 * UUID and shown by name. `init` builds a digit-only amount field and a send button. Both the
 * button and the Enter keys go through `onTransfer`, which parses the text and, for a positive
 * amount, sends a `PacketTransferMoney` to the server and closes the screen. `render` draws a
 * glass card with the title and recipient name, then draws the widgets itself instead of calling
 * `super.render`.
 */
package fun.velrivio.ciricbattle.client;

import com.mojang.blaze3d.platform.InputConstants;

import fun.velrivio.ciricbattle.client.ui.components.ModernButton;
import fun.velrivio.ciricbattle.client.ui.components.ModernGlassCard;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketTransferMoney;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MoneyTransferScreen extends Screen {
    
    /**
     * Only the UUID goes into the packet; `targetName` is used just for the label in `render`.
     */
    private final UUID targetUuid;
    private final String targetName;
    
    private EditBox amountEdit;
    private ModernButton transferButton;
    
    public MoneyTransferScreen(UUID targetUuid, String targetName) {
        super(Component.literal("Перевод средств"));
        this.targetUuid = targetUuid;
        this.targetName = targetName;
    }
    
    @Override
    protected void init() {
        super.init();
        
        int cx = this.width / 2;
        int cy = this.height / 2;

        // Поле ввода суммы
        int inputWidth = 140;
        int inputHeight = 22;
        this.amountEdit = new EditBox(this.font, cx - inputWidth / 2, cy - 2, inputWidth, inputHeight, Component.literal("Сумма"));
        // Eight digits cap the value at 99,999,999, below `Integer.MAX_VALUE`, so text typed into
        // this field cannot make `parseInt` overflow.
        this.amountEdit.setMaxLength(8);
        // Принимаем только цифры
        this.amountEdit.setFilter(s -> s.matches("\\d*"));
        this.amountEdit.setFocused(true);
        this.addRenderableWidget(this.amountEdit);
        // Focus is set on the box and on the screen's focused element, so typing goes into the
        // field without a click.
        this.setFocused(this.amountEdit);
        this.amountEdit.setFocused(true);
        
        // Кнопка перевода
        this.transferButton = new ModernButton(
            cx - 60, cy + 28, 120, 22,
            Component.literal("Отправить $"),
            this::onTransfer
        ).setCornerRadius(6f);
        this.addRenderableWidget(this.transferButton);
    }
    
    /**
     * An empty field returns at once. A value of zero, such as "0" or "000", parses but fails the
     * `amount > 0` check, so nothing is sent and the screen stays open. A parse failure is
     * swallowed with the same result.
     */
    private void onTransfer(Button btn) {
        String val = amountEdit.getValue();
        if (val == null || val.isEmpty()) return;
        
        try {
            int amount = Integer.parseInt(val);
            if (amount > 0) {
                PacketHandler.sendToServer(new PacketTransferMoney(targetUuid, amount));
                onClose();
            }
        } catch (NumberFormatException ignored) {
        }
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter and numpad Enter take the same path as clicking the button, even while the edit
        // box has focus. Returning true stops the key from reaching the base handling.
        if (keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_NUMPADENTER) {
            onTransfer(transferButton);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
    
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderTransparentBackground(graphics);
        
        int cx = this.width / 2;
        int cy = this.height / 2;
        // The 200x136 card spans from cy-68 to cy+68, which encloses the edit box (from cy-2) and
        // the button (cy+28 to cy+50) placed in `init`.
        int w = 200;
        int h = 136;
        
        // Glass Card Background
        ModernGlassCard.draw(graphics, cx - w / 2, cy - h / 2, w, h, 10f, this.title);
        
        // Recipient Name
        String toText = "Игрок: " + targetName;
        // The name is drawn 36px below the card top, under the title that `ModernGlassCard` draws.
        // The colour is opaque ARGB.
        graphics.drawCenteredString(this.font, toText, cx, cy - h / 2 + 36, 0xFF38BDF8);
        
        // Кнопки (без super.render: фон базового экрана закрыл бы всё нарисованное выше)
        for (Renderable r : this.renderables) {
            r.render(graphics, mouseX, mouseY, partialTick);
        }
    }
    
    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the dialog is open.
        return false;
    }
}
