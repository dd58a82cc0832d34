/*
 * Holds the player's quick-buy list on the client and carries it out on request. Each entry points
 * at a shop item by category, tier and its index among that category's items of that tier. Weapon
 * entries are toggled on and off. Ammo entries cycle through counts 1 to 5 and are then removed.
 * executeQuickBuy walks a copy of the list, checks each entry against client-side tier, points,
 * free limits and cooldowns, and sends one PacketBuyItem per purchase. It deducts from a local
 * point balance as it goes, so later entries are judged against what would be left.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.client.tutorial.TutorialManager;
import fun.velrivio.ciricbattle.common.ShopItem;
import fun.velrivio.ciricbattle.common.sbw.SBWHelper;
import fun.velrivio.ciricbattle.network.PacketBuyItem;
import fun.velrivio.ciricbattle.network.PacketHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/**
 * Client-side storage and execution of the player's quick purchase list.
 */
public class ClientQuickBuyData {

    /**
     * itemIndex is a position within the tier-filtered category list built by resolveShopItem, not
     * within the whole category, and count only matters for ammo entries.
     */
    public static class QuickBuyEntry {
        private final String category;
        private final int tier;
        private final int itemIndex;
        private final String itemId;
        private final boolean isAmmo;
        private int count;

        public QuickBuyEntry(String category, int tier, int itemIndex, String itemId, boolean isAmmo, int count) {
            this.category = category;
            this.tier = tier;
            this.itemIndex = itemIndex;
            this.itemId = itemId;
            this.isAmmo = isAmmo;
            // A count of 0 or less is raised to 1, so every entry buys at least once.
            this.count = Math.max(1, count);
        }

        public String getCategory() { return category; }
        public int getTier() { return tier; }
        public int getItemIndex() { return itemIndex; }
        public String getItemId() { return itemId; }
        public boolean isAmmo() { return isAmmo; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = Math.max(1, count); }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            QuickBuyEntry other = (QuickBuyEntry) obj;
            // Equality ignores itemId and count, so two ammo entries for the same slot with
            // different counts are equal.
            return tier == other.tier && itemIndex == other.itemIndex && isAmmo == other.isAmmo && Objects.equals(category, other.category);
        }

        @Override
        public int hashCode() {
            return Objects.hash(category, tier, itemIndex, isAmmo);
        }
    }

    /**
     * List order is the order in which executeQuickBuy attempts the purchases.
     */
    private static final List<QuickBuyEntry> entries = new ArrayList<>();

    /**
     * Clears the in-memory list and also deletes battlecraft_quick_buy.json from the config
     * directory. Any error while deleting is swallowed, so reset never throws.
     */
    public static synchronized void reset() {
        entries.clear();
        try {
            java.io.File file = net.neoforged.fml.loading.FMLPaths.CONFIGDIR.get().resolve("battlecraft_quick_buy.json").toFile();
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable ignored) {}
    }

    public static synchronized List<QuickBuyEntry> getEntries() {
        // Returns a read-only view of the live list rather than a copy, so later changes show
        // through it.
        return Collections.unmodifiableList(entries);
    }

    public static synchronized boolean contains(String category, int tier, int itemIndex) {
        // Only weapon entries are checked; an ammo entry for the same slot does not count.
        return containsWeapon(category, tier, itemIndex);
    }

    public static synchronized boolean containsWeapon(String category, int tier, int itemIndex) {
        for (QuickBuyEntry e : entries) {
            // The ammo flag is part of the match, so a weapon entry and an ammo entry for the same
            // slot can both exist.
            if (!e.isAmmo && e.tier == tier && e.itemIndex == itemIndex && e.category.equals(category)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the slot has no ammo entry, otherwise its current count from 1 to 5.
     */
    public static synchronized int getAmmoCount(String category, int tier, int itemIndex) {
        for (QuickBuyEntry e : entries) {
            if (e.isAmmo && e.tier == tier && e.itemIndex == itemIndex && e.category.equals(category)) {
                return e.count;
            }
        }
        return 0;
    }

    public static synchronized boolean toggle(String category, int tier, int itemIndex, ShopItem item) {
        return toggleWeapon(category, tier, itemIndex, item);
    }

    /**
     * If a matching weapon entry exists it is removed and false is returned. Otherwise a new entry
     * is added with the item's registry id (an empty string when the item is null or its stack is
     * empty), the tutorial is told, and true is returned.
     */
    public static synchronized boolean toggleWeapon(String category, int tier, int itemIndex, ShopItem item) {
        for (int i = 0; i < entries.size(); i++) {
            QuickBuyEntry e = entries.get(i);
            if (!e.isAmmo && e.tier == tier && e.itemIndex == itemIndex && e.category.equals(category)) {
                entries.remove(i);
                return false; // Removed
            }
        }
        String id = "";
        if (item != null && !item.getItemStack().isEmpty()) {
            id = BuiltInRegistries.ITEM.getKey(item.getItemStack().getItem()).toString();
        }
        entries.add(new QuickBuyEntry(category, tier, itemIndex, id, false, 1));
        TutorialManager.getInstance().onQuickBuyRmb();
        return true; // Added
    }

    public static synchronized int cycleAmmo(String category, int tier, int itemIndex, ShopItem item) {
        for (int i = 0; i < entries.size(); i++) {
            QuickBuyEntry e = entries.get(i);
            if (e.isAmmo && e.tier == tier && e.itemIndex == itemIndex && e.category.equals(category)) {
                // Repeated calls on an absent slot return 1, 2, 3, 4, 5 and then 0, the last call
                // removing the entry.
                if (e.count >= 5) {
                    entries.remove(i);
                    return 0; // Removed
                } else {
                    e.count++;
                    return e.count; // Increased
                }
            }
        }
        // Not in list, add it with count 1
        String id = "";
        if (item != null && !item.getItemStack().isEmpty()) {
            id = BuiltInRegistries.ITEM.getKey(item.getItemStack().getItem()).toString();
        }
        entries.add(new QuickBuyEntry(category, tier, itemIndex, id, true, 1));
        TutorialManager.getInstance().onQuickBuyRmb();
        return 1; // Added
    }

    public static synchronized void remove(int index) {
        // Out-of-range indexes are ignored rather than throwing.
        if (index >= 0 && index < entries.size()) {
            entries.remove(index);
        }
    }

    public static synchronized void clear() {
        entries.clear();
    }

    // Get total cost of all items in the list
    public static synchronized int getTotalCost() {
        // Entries whose shop item no longer resolves add nothing. For example, a weapon priced 30
        // plus an ammo entry with count 3 on a priced item gives 30 + 3 = 33.
        int total = 0;
        for (QuickBuyEntry e : entries) {
            ShopItem item = resolveShopItem(e);
            if (item != null) {
                if (e.isAmmo()) {
                    // Each ammo unit costs 1 whatever the item's listed price, unless that price
                    // is 0, in which case the ammo is free.
                    int unitPrice = (item.getPrice() == 0) ? 0 : 1;
                    total += unitPrice * e.getCount();
                } else {
                    total += item.getPrice();
                }
            }
        }
        return total;
    }

    public static ShopItem resolveShopItem(QuickBuyEntry entry) {
        // The category list is filtered to the entry's tier before indexing. If the shop data now
        // has fewer items at that tier, the index falls outside the list and null is returned.
        List<ShopItem> items = ClientShopData.getItemsByCategory(entry.getCategory())
                .stream()
                .filter(i -> i.getTier() == entry.getTier())
                .toList();
        if (entry.getItemIndex() >= 0 && entry.getItemIndex() < items.size()) {
            return items.get(entry.getItemIndex());
        }
        return null;
    }

    // Perform quick purchase
    public static void executeQuickBuy() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // The tutorial is notified before the knocked, base and empty checks, so it counts the
        // attempt even when nothing is bought.
        TutorialManager.getInstance().onQuickBuyUse();

        // Check knocked status
        if (ClientPlayerReviveIntegration.isKnocked(mc.player)) {
            mc.player.displayClientMessage(Component.literal("§cВы не можете совершать покупки в нокнутом состоянии!"), true);
            return;
        }

        // Check if on base
        if (!ClientShopData.isOnBase(mc.player)) {
            mc.player.displayClientMessage(Component.translatable("battlecraft.quick_buy.base_only").withStyle(ChatFormatting.RED), true);
            return;
        }

        if (entries.isEmpty()) {
            mc.player.displayClientMessage(Component.translatable("battlecraft.quick_buy.empty").withStyle(ChatFormatting.YELLOW), true);
            return;
        }

        // These are local copies. currentPoints drops as each packet is sent, so an entry later in
        // the list is refused once earlier ones have used up the balance.
        int currentPoints = ClientPoints.getPoints();
        int currentTier = ClientTierData.getCurrentTier();
        int boughtCount = 0;
        int totalCostBought = 0;

        // Iterate through a snapshot of entries
        List<QuickBuyEntry> entriesToBuy = new ArrayList<>(entries);
        for (QuickBuyEntry entry : entriesToBuy) {
            // Check if tier is unlocked
            if (entry.getTier() > currentTier) {
                continue;
            }

            ShopItem item = resolveShopItem(entry);
            if (item == null || item.isLocked()) {
                continue;
            }

            if (entry.isAmmo()) {
                // Buy the ammo once per counted unit
                for (int c = 0; c < entry.getCount(); c++) {
                    int ammoPrice = 1;
                    if (item.getPrice() == 0) {
                        if (!ClientFreeLimits.canBuyFreeAmmo()) {
                            break;
                        }
                        ammoPrice = 0;
                    }

                    if (currentPoints < ammoPrice) {
                        break;
                    }

                    PacketHandler.sendToServer(new PacketBuyItem(entry.getCategory(), entry.getTier(), entry.getItemIndex(), true));
                    currentPoints -= ammoPrice;
                    totalCostBought += ammoPrice;
                    boughtCount++;
                }
            } else {
                // Not ammo. Check if it's armor and already equipped
                if (item.getItemStack().getItem() instanceof net.minecraft.world.item.ArmorItem armor) {
                    net.minecraft.world.entity.EquipmentSlot slot = armor.getEquipmentSlot();
                    net.minecraft.world.item.ItemStack currentArmor = mc.player.getItemBySlot(slot);
                    if (!currentArmor.isEmpty()) {
                        int equippedTier = getEquippedTier(mc, slot);
                        if (equippedTier >= item.getTier()) {
                            continue; // player already wears armor of this tier or higher
                        }
                    }
                }

                // Standard not-ammo items (weapons, armor, vehicles)
                boolean canBuy = true;
                if (item.isVehicle() && item.getVehicleId() != null && ClientVehicleCooldownData.isOnCooldown(item.getVehicleId())) {
                    canBuy = false;
                } else if (item.getPrice() == 0 && !ClientFreeLimits.canBuyFreeWeapon()) {
                    canBuy = false;
                } else if (SBWHelper.isLauncher(item.getItemStack()) && SBWHelper.hasReachedLauncherLimit(mc.player)) {
                    canBuy = false;
                } else if (currentPoints < item.getPrice()) {
                    canBuy = false;
                }

                if (!canBuy) {
                    continue;
                }

                PacketHandler.sendToServer(new PacketBuyItem(entry.getCategory(), entry.getTier(), entry.getItemIndex(), false));
                currentPoints -= item.getPrice();
                totalCostBought += item.getPrice();
                boughtCount++;
            }
        }

        // Any zero-purchase outcome shows the no_points message, even when every entry was
        // actually skipped for tier, lock, limits or armor.
        if (boughtCount > 0) {
            mc.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_CHIME, 1.2f));
            mc.player.displayClientMessage(Component.translatable("battlecraft.quick_buy.success", boughtCount, totalCostBought + " $").withStyle(ChatFormatting.GREEN), true);
        } else {
            mc.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.VILLAGER_NO, 1.0f));
            mc.player.displayClientMessage(Component.translatable("battlecraft.quick_buy.no_points").withStyle(ChatFormatting.RED), true);
        }
    }

    /**
     * Returns -1 for an empty slot, the BattleCraftTier value when the stack carries one,
     * otherwise the tier of the first shop item with the same Item, and 0 when none matches.
     * executeQuickBuy only calls it for a non-empty slot, so -1 does not occur there.
     */
    private static int getEquippedTier(Minecraft mc, net.minecraft.world.entity.EquipmentSlot slot) {
        if (mc.player == null) return -1;
        net.minecraft.world.item.ItemStack stack = mc.player.getItemBySlot(slot);
        if (stack.isEmpty()) return -1;
        
        net.minecraft.world.item.component.CustomData customData = stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        if (customData != null && customData.contains("BattleCraftTier")) {
            return customData.copyTag().getInt("BattleCraftTier");
        }
        
        // Fallback: match against client shop data items
        for (ShopItem shopItem : ClientShopData.getAllItems()) {
            if (shopItem.getItemStack().getItem() == stack.getItem()) {
                return shopItem.getTier();
            }
        }
        return 0;
    }
}
