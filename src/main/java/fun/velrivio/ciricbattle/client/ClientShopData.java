/*
 * Holds the client's copies of the region and shop-item lists as static state, read by
 * ClientRegionRenderer and by this class's shop and base checks. Regions are refilled in place,
 * while items are replaced by reference and announced through the optional onDataUpdate callback.
 * Categories are recomputed from the item list on each call.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.common.ShopItem;
import fun.velrivio.ciricbattle.common.region.Region;

import java.util.ArrayList;
import java.util.List;

public class ClientShopData {
    public static boolean serverHasMod = false;

    public static List<Region> regions = new ArrayList<>();
    public static List<ShopItem> items = new ArrayList<>();

    public static Runnable onDataUpdate;

    /**
     * Refills the same list object, so references taken earlier see the new contents; unlike
     * setItems it runs no onDataUpdate.
     */
    public static void updateRegions(List<Region> newRegions) {
        ClientShopData.regions.clear();
        ClientShopData.regions.addAll(newRegions);
    }

    public static List<Region> getRegions() {
        return regions;
    }

    public static void setItems(List<ShopItem> newItems) {
        items = newItems;
        if (onDataUpdate != null)
            onDataUpdate.run();
    }

    public static List<ShopItem> getAllItems() {
        return items;
    }

    /**
     * Distinct categories in first-seen order: items tagged A, B, A, C give [A, B, C].
     */
    public static List<String> getCategories() {
        List<String> categories = new ArrayList<>();
        for (ShopItem item : items) {
            if (!categories.contains(item.getCategory())) {
                categories.add(item.getCategory());
            }
        }
        return categories;
    }

    public static List<fun.velrivio.ciricbattle.common.ShopItem> getItemsByCategory(String category) {
        List<String> validCats = getCategories();
        // A null or empty category falls back to the first category; with no items at all the
        // result is empty.
        if ((category == null || category.isEmpty()) && !validCats.isEmpty()) {
            category = validCats.get(0);
        }

        List<fun.velrivio.ciricbattle.common.ShopItem> result = new ArrayList<>();
        for (fun.velrivio.ciricbattle.common.ShopItem item : items) {
            if (item.getCategory().equals(category)) {
                result.add(item);
            }
        }
        return result;
    }

    /** Check if player can open shop (must be on their own team's BASE region). */
    public static boolean canOpenShop(net.minecraft.world.entity.player.Player player) {
        if (player == null) return false;
        // No team, or an empty team name, refuses at once; otherwise the first region that
        // contains the position, is BASE and is owned by that exact team name gives true.
        String myTeam = player.getTeam() != null ? player.getTeam().getName() : "";
        if (myTeam.isEmpty()) return false;
        double x = player.getX(), y = player.getY(), z = player.getZ();
        for (fun.velrivio.ciricbattle.common.region.Region r : regions) {
            if (r.contains(x, y, z)
                    && r.getType() == fun.velrivio.ciricbattle.common.region.RegionType.BASE
                    && myTeam.equals(r.getOwnerTeam())) {
                return true;
            }
        }
        return false;
    }

    /** Check if player is currently standing on their own team's BASE region. */
    public static boolean isOnBase(net.minecraft.world.entity.player.Player player) {
        if (player == null) return false;
        // Same team and region test as canOpenShop.
        String myTeam = player.getTeam() != null ? player.getTeam().getName() : "";
        if (myTeam.isEmpty()) return false;
        double x = player.getX(), y = player.getY(), z = player.getZ();
        for (fun.velrivio.ciricbattle.common.region.Region r : regions) {
            if (r.contains(x, y, z)
                    && r.getType() == fun.velrivio.ciricbattle.common.region.RegionType.BASE
                    && myTeam.equals(r.getOwnerTeam())) {
                return true;
            }
        }
        return false;
    }
}
