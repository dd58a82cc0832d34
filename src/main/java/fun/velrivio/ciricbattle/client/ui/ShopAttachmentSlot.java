/*
 * Sells one attachment for the gun in a fixed inventory slot, drawn as an 18-pixel slot widget. A
 * press checks three things in order: whether that gun already carries this attachment, whether
 * the player is on base, and whether the client's points cover the price. Only when all three pass
 * does it play a click and send the slot index, attachment id and tier to the server. Rendering
 * and the tooltip re-read the same live state on every call, so colours and messages follow
 * changes without rebuilding the widget.
 */
package fun.velrivio.ciricbattle.client.ui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.client.gui.GunRefitScreen;
import com.tacz.guns.client.gui.components.refit.IComponentTooltip;

import fun.velrivio.ciricbattle.client.ClientModuleData;
import fun.velrivio.ciricbattle.client.ClientPoints;
import fun.velrivio.ciricbattle.client.ClientShopData;
import fun.velrivio.ciricbattle.common.tacz.TACZHelper;
import fun.velrivio.ciricbattle.network.PacketBuyModule;
import fun.velrivio.ciricbattle.network.PacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

public class ShopAttachmentSlot extends Button implements IComponentTooltip {
    private final ClientModuleData.ModuleEntry entry;
    private final ResourceLocation attachmentId;
    private final ItemStack attachmentStack;
    private final AttachmentType attachmentType;
    private final int gunSlotIndex;

    public ShopAttachmentSlot(int x, int y, ClientModuleData.ModuleEntry entry, AttachmentType attachmentType, int gunSlotIndex) {
        // The no-op handler never runs because onPress is overridden below. The 18x18 size matches
        // the slot texture drawn in renderWidget.
        super(x, y, 18, 18, Component.empty(), b -> {}, DEFAULT_NARRATION);
        this.entry = entry;
        // tryParse gives null for an unparseable id. In that case the equals checks below never
        // match, since they call equals on the gun's id with null as the argument.
        this.attachmentId = ResourceLocation.tryParse(entry.attachmentId);
        // The stack is built once and reused by every render call.
        this.attachmentStack = TACZHelper.createAttachmentStack(this.attachmentId);
        this.attachmentType = attachmentType;
        this.gunSlotIndex = gunSlotIndex;
    }

    @Override
    public void onPress() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        // gunSlotIndex is fixed at construction. If the gun is moved, this slot targets whatever
        // now sits at that index.
        ItemStack gun = player.getInventory().getItem(gunSlotIndex);
        // An empty slot or a non-gun item ends the press silently, with no message.
        if (gun.isEmpty() || !TACZHelper.isGun(gun)) return;
        IGun iGun = IGun.getIGunOrNull(gun);
        if (iGun == null) return;

        // A null id means nothing is installed for this attachment type.
        ResourceLocation currentId = iGun.getAttachmentId(gun, attachmentType);
        // This check runs before the base and points checks, so it wins. For example, a player on
        // base with 0 points and this attachment installed sees only the yellow message.
        if (currentId != null && currentId.equals(this.attachmentId)) {
            player.displayClientMessage(Component.literal("Этот модуль уже установлен на данном оружии!").withStyle(ChatFormatting.YELLOW), true);
            return;
        }
        if (!ClientShopData.isOnBase(player)) {
            player.displayClientMessage(Component.literal("Покупка модулей доступна только на базе!").withStyle(ChatFormatting.RED), true);
            return;
        }
        // Equal points are enough: 100 points against a price of 100 passes.
        if (ClientPoints.getPoints() < entry.price) {
            player.displayClientMessage(Component.literal("Недостаточно очков для покупки модуля! (" + entry.price + " $)").withStyle(ChatFormatting.RED), true);
            return;
        }
        // The click sound plays only when a packet is actually sent.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        PacketHandler.sendToServer(new PacketBuyModule(gunSlotIndex, this.attachmentId, entry.tier));
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Depth testing stays off so the border, fill and label layer over the item icon by draw
        // order. Both states are restored at the end.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        int x = getX(), y = getY();
        boolean hovered = isHoveredOrFocused();

        if (hovered) {
            // When hovered, the whole 18x18 texture is drawn. Otherwise the branch below draws it
            // inset by one pixel from texture coordinate (1,1).
            graphics.blit(GunRefitScreen.SLOT_TEXTURE, x, y, 0, 0, this.width, this.height, 18, 18);
        } else {
            graphics.blit(GunRefitScreen.SLOT_TEXTURE, x + 1, y + 1, 1, 1, this.width - 2, this.height - 2, 18, 18);
        }

        // This is computed once per frame and drives both the overlay and the label.
        boolean isInstalled = isInstalledOnHeldGun();

        if (!attachmentStack.isEmpty()) {
            graphics.renderItem(attachmentStack, x + 1, y + 1);
        }

        // Installed takes precedence over locked, so a locked entry that is installed still gets
        // the green border.
        if (isInstalled) {
            // Тонкая зелёная рамка вместо полупрозрачной заливки — оружие видно
            int dimGreen = 0xFF22C55E; // зелёный
            // Four 1-pixel strips form the border: top, bottom, left, right.
            graphics.fill(x, y, x + width, y + 1, dimGreen);
            graphics.fill(x, y + height - 1, x + width, y + height, dimGreen);
            graphics.fill(x, y, x + 1, y + height, dimGreen);
            graphics.fill(x + width - 1, y, x + width, y + height, dimGreen);
        } else if (entry.locked) {
            // Лёгкая красная заливка поверх оружия — слегка видно, но неактивно
            graphics.fill(x, y, x + width, y + height, 0x50FF0000);
        }

        // Цена слева от слота
        Font font = Minecraft.getInstance().font;
        if (isInstalled) {
            String tag = "✔";
            int tw = font.width(tag);
            // The label is right-aligned 3 pixels left of the slot. A label 12 wide at x=100
            // starts at 85.
            graphics.drawString(font, tag, x - tw - 3, y + 5, 0xFF22C55E, true);
        } else {
            String priceStr = entry.price + "$";
            int tw = font.width(priceStr);
            int points = ClientPoints.getPoints();
            boolean onBase = ClientShopData.isOnBase(Minecraft.getInstance().player);
            // Gold needs both base status and enough points. Otherwise the price is red; e.g. 50
            // points against a price of 80 gives red.
            int color = (onBase && points >= entry.price) ? 0xFFFFD700 : 0xFFEF4444;
            graphics.drawString(font, priceStr, x - tw - 3, y + 5, color, true);
        }

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * This follows the same lookup as onPress without the isGun check. It returns false whenever
     * the player, the stack or the gun interface is missing.
     */
    private boolean isInstalledOnHeldGun() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return false;
        ItemStack gun = player.getInventory().getItem(gunSlotIndex);
        if (gun.isEmpty()) return false;
        IGun iGun = IGun.getIGunOrNull(gun);
        if (iGun == null) return false;
        ResourceLocation currentId = iGun.getAttachmentId(gun, attachmentType);
        return currentId != null && currentId.equals(this.attachmentId);
    }

    @Override
    public void renderTooltip(Consumer<List<Component>> consumer) {
        // When not hovered or focused, the consumer is never called.
        if (!isHoveredOrFocused()) return;
        List<Component> tooltip = new ArrayList<>();
        tooltip.add(TACZHelper.getAttachmentDisplayName(this.attachmentId).copy().withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));

        if (isInstalledOnHeldGun()) {
            tooltip.add(Component.literal("✔ Уже установлено на оружии").withStyle(ChatFormatting.GREEN));
        } else {
            boolean onBase = ClientShopData.isOnBase(Minecraft.getInstance().player);
            int points = ClientPoints.getPoints();
            ChatFormatting priceColor = (onBase && points >= entry.price) ? ChatFormatting.GOLD : ChatFormatting.RED;
            tooltip.add(Component.literal("Цена: " + entry.price + " $").withStyle(priceColor));
            // At most one reason line is added, in this order: not on base, then locked, then too
            // few points.
            if (!onBase) tooltip.add(Component.literal("Покупка доступна только на базе!").withStyle(ChatFormatting.RED));
            else if (entry.locked) tooltip.add(Component.literal("Требуется разрешение!").withStyle(ChatFormatting.RED));
            else if (points < entry.price) tooltip.add(Component.literal("Недостаточно очков!").withStyle(ChatFormatting.RED));
        }
        consumer.accept(tooltip);
    }

    public ResourceLocation getAttachmentId() { return attachmentId; }
}
