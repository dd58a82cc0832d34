// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A menu screen: the menu's slots (16x16) sit at leftPos/topPos plus their own coordinates, the image centred on the
 * screen. A left click on a slot is the plain pickup click, on the menu itself (the stand-in's client shares the
 * server's menu): it takes, puts down or swaps the stack, or adds to a stack of the same item.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176, imageHeight = 166, leftPos, topPos;
    private Slot hoveredSlot;
    private ItemStack carried = ItemStack.EMPTY;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public Slot getSlotUnderMouse() { return hoveredSlot; }

    private Slot slotAt(double x, double y) {
        for (Slot slot : menu.slots) {
            if (x >= leftPos + slot.x && x < leftPos + slot.x + 16 && y >= topPos + slot.y && y < topPos + slot.y + 16) return slot;
        }
        return null;
    }

    /** Draws the widgets and the stack carried under the mouse; the slot there is the one under the mouse. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = slotAt(mouseX, mouseY);
        graphics.renderItem(carried, mouseX - 8, mouseY - 8);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot slot = slotAt(mouseX, mouseY);
        if (button != 0 || slot == null) return false;
        ItemStack item = slot.getItem();
        if (!carried.isEmpty() && ItemStack.isSameItemSameComponents(carried, item)) {
            int moved = Math.min(carried.getCount(), item.getMaxStackSize() - item.getCount());
            slot.set(item.copyWithCount(item.getCount() + moved));
            carried = carried.copyWithCount(carried.getCount() - moved);
        } else {
            slot.set(carried);
            carried = item;
        }
        return true;
    }

    /** A number key 1-9 over a slot, with nothing carried, swaps the slot with that hotbar slot of the menu's player inventory. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode < '1' || keyCode > '9' || hoveredSlot == null || !carried.isEmpty()) return super.keyPressed(keyCode, scanCode, modifiers);
        Container inventory = menu.slots.stream().map(slot -> slot.container).filter(c -> c instanceof Inventory).findFirst().orElseThrow();
        ItemStack item = hoveredSlot.getItem();
        hoveredSlot.set(inventory.getItem(keyCode - '1'));
        inventory.setItem(keyCode - '1', item);
        return true;
    }

    /** Stand-in: the widgets, then each slot as "x,y 16x16 slot N: ITEM xCOUNT" (or "empty"). */
    @Override
    public List<String> listWidgets() {
        List<String> out = super.listWidgets();
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            ItemStack item = slot.getItem();
            out.add((leftPos + slot.x) + "," + (topPos + slot.y) + " 16x16 slot " + i + ": "
                    + (item.isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(item.getItem()) + " x" + item.getCount()));
        }
        return out;
    }

    /** Closing the screen closes the menu (on the server too, as the game's close packet does). */
    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
