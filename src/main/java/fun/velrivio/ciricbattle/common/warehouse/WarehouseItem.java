/*
 * Wraps one stack with a fixed UUID and a category, and writes and reads that trio over the
 * network. The constructor replaces nulls: a random id, ItemStack.EMPTY, and a category computed
 * from the stack. encode and decode must keep the same field order, which is id, count, one-item
 * copy of the stack, then category.
 */
package fun.velrivio.ciricbattle.common.warehouse;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/**
 * 仓库物品
 * 表示仓库中的单个物品
 */
public class WarehouseItem {
    private final UUID id;
    private ItemStack stack;
    private WarehouseCategory category;

    public WarehouseItem(UUID id, ItemStack stack, WarehouseCategory category) {
        this.id = id != null ? id : UUID.randomUUID();
        this.stack = stack != null ? stack : ItemStack.EMPTY;
        // The category is computed from the already-normalised stack, so a null stack is
        // categorised as EMPTY, which gives MISC.
        this.category = category != null ? category : WarehouseCategory.categorize(this.stack);
    }

    public WarehouseItem(ItemStack stack) {
        this(UUID.randomUUID(), stack, WarehouseCategory.categorize(stack));
    }

    public UUID getId() {
        return id;
    }

    public ItemStack getStack() {
        return stack;
    }

    public void setStack(ItemStack stack) {
        this.stack = stack != null ? stack : ItemStack.EMPTY;
    }

    public WarehouseCategory getCategory() {
        return category;
    }

    public void setCategory(WarehouseCategory category) {
        this.category = category;
    }

    public int getCount() {
        return stack.getCount();
    }

    public void setCount(int count) {
        stack.setCount(count);
    }

    public boolean isWeapon() {
        return category == WarehouseCategory.WEAPON;
    }

    public boolean isAmmo() {
        return category == WarehouseCategory.AMMO;
    }

    /**
     * 网络编码（使用 RegistryFriendlyByteBuf 支持 ItemStack）
     */
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeUUID(id);
        // 单独保存物品数量
        buf.writeInt(stack.getCount());
        // 使用单件物品的拷贝发送
        ItemStack single = stack.copyWithCount(1);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, single);
        buf.writeEnum(category);
    }

    /**
     * 网络解码
     */
    public static WarehouseItem decode(RegistryFriendlyByteBuf buf) {
        UUID id = buf.readUUID();
        int count = buf.readInt();
        ItemStack stack = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        // 恢复单独保存的数量
        if (!stack.isEmpty()) {
            stack.setCount(count);
        }
        // The category is read last, matching the order in encode.
        WarehouseCategory category = buf.readEnum(WarehouseCategory.class);
        return new WarehouseItem(id, stack, category);
    }
}
