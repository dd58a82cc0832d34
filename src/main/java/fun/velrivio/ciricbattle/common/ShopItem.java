/*
 * Holds one shop entry: its category, the item stack shown and sold, price, tier, an optional
 * permission, a locked flag and an optional vehicle id. The two shorter constructors delegate to
 * the full one and fill the missing fields with null or false. No setters exist, so fields change
 * only by building a new entry.
 */
package fun.velrivio.ciricbattle.common;

import net.minecraft.world.item.ItemStack;

public class ShopItem {

    private String category;
    private ItemStack itemStack;
    private int price;
    private int tier;
    private String permission;
    private boolean locked;
    /**
     * Null or empty means the entry is an ordinary item rather than a vehicle; isVehicle treats
     * both the same.
     */
    private String vehicleId;

    public ShopItem(String category, ItemStack itemStack, int price, int tier, String permission, boolean locked, String vehicleId) {
        this.category = category;
        this.itemStack = itemStack;
        this.price = price;
        this.tier = tier;
        this.permission = permission;
        this.locked = locked;
        this.vehicleId = vehicleId;
    }

    public ShopItem(String category, ItemStack itemStack, int price, int tier, String permission, boolean locked) {
        this(category, itemStack, price, tier, permission, locked, null);
    }

    /**
     * Builds a plain entry: no permission, unlocked and not a vehicle.
     */
    public ShopItem(String category, ItemStack itemStack, int price, int tier) {
        this(category, itemStack, price, tier, null, false, null);
    }

    public String getCategory() {
        return category;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public int getPrice() {
        return price;
    }

    public int getTier() {
        return tier;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * True only for a non-null, non-empty id, so both the null filled in by the shorter
     * constructors and "" count as not a vehicle.
     */
    public boolean isVehicle() {
        return vehicleId != null && !vehicleId.isEmpty();
    }
}
