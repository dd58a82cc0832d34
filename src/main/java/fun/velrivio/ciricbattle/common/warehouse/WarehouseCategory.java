/*
 * Sorts item stacks into three warehouse groups: weapon, ammo, or a catch-all group. categorize
 * runs the weapon tests first and then the ammo tests, so a stack that would pass both ends up in
 * WEAPON. isWeapon and isAmmo repeat the same two halves separately, so both can return true for
 * one stack. Each half goes from the mod helpers, to vanilla item classes, to substring checks on
 * the lower-cased registry path. A null or empty stack gives MISC or false.
 */
package fun.velrivio.ciricbattle.common.warehouse;

import fun.velrivio.ciricbattle.common.sbw.SBWHelper;
import fun.velrivio.ciricbattle.common.tacz.TACZHelper;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpectralArrowItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * 仓库物品分类
 */
public enum WarehouseCategory {
    /**
     * Each constant carries a display label and a sort order, and the orders 0, 1 and 2 follow the
     * order of declaration.
     */
    WEAPON("\u041e\u0440\u0443\u0436\u0438\u0435", 0),
    AMMO("\u041f\u0430\u0442\u0440\u043e\u043d\u044b", 1),
    MISC("\u041f\u0440\u043e\u0447\u0435\u0435", 2);

    private final String displayName;
    private final int sortOrder;

    WarehouseCategory(String displayName, int sortOrder) {
        this.displayName = displayName;
        this.sortOrder = sortOrder;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * 根据 ItemStack 自动判断分类
     */
    public static WarehouseCategory categorize(ItemStack stack) {
        // A null or empty stack is classed MISC at once, before any helper or the registry is
        // consulted.
        if (stack == null || stack.isEmpty()) {
            return MISC;
        }

        // ========== 武器检测 ==========
        // TACZ 枪械
        if (TACZHelper.isGun(stack)) {
            return WEAPON;
        }
        
        // SBW 枪械
        if (SBWHelper.isGun(stack)) {
            return WEAPON;
        }
        
        // 原版武器
        if (stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof BowItem
                || stack.getItem() instanceof CrossbowItem
                || stack.getItem() instanceof TridentItem) {
            return WEAPON;
        }
        
        // 检查物品名称（武器关键词）
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The keyword match is by substring on the path only, so an item path such as
        // "assault_rifle" is caught through "rifle" even when no helper or item class recognises
        // it.
        if (id != null) {
            String path = id.getPath().toLowerCase();
            if (path.contains("sword") || path.contains("gun") || path.contains("rifle")
                    || path.contains("pistol") || path.contains("shotgun") || path.contains("sniper")
                    || path.contains("smg") || path.contains("revolver") || path.contains("bazooka")
                    || path.contains("cannon") || path.contains("knife") || path.contains("dagger")
                    || path.contains("katana") || path.contains("machete")) {
                return WEAPON;
            }
        }

        // ========== 弹药检测 ==========
        // TACZ 弹药类型
        String idStr = id != null ? id.toString() : "";
        if ("tacz:ammo".equals(idStr) 
                || "tacz:ammo_box".equals(idStr)
                || TACZHelper.isAmmoBox(stack)) {
            return AMMO;
        }
        
        // 实现 IAmmo 接口的物品（TACZ）
        try {
            // The interface is looked up by name on every call, so this class needs no
            // compile-time link to it. Any Throwable, including ClassNotFoundException when the
            // class is absent, is swallowed and the later checks still run.
            Class<?> iAmmoClass = Class.forName("com.tacz.guns.api.item.IAmmo");
            if (iAmmoClass.isInstance(stack.getItem())) {
                return AMMO;
            }
        } catch (Throwable e) {
            // 类不存在，忽略
        }
        
        // 原版弹药物品
        if (stack.getItem() instanceof ArrowItem
                || stack.getItem() instanceof SpectralArrowItem) {
            return AMMO;
        }
        
        // 名称关键词检测
        if (id != null) {
            // These ammo keywords are reached only after the weapon keywords failed, so a path
            // like "gun_ammo" returns WEAPON here because it contains "gun".
            String path = id.getPath().toLowerCase();
            if (path.contains("ammo") || path.contains("bullet") || path.contains("cartridge")
                    || path.contains("magazine") || path.contains("mag_") || path.contains("_mag")
                    || path.contains("round") || path.contains("shell") || path.contains("rocket")
                    || path.contains("missile") || path.contains("grenade") || path.contains("mortar")) {
                return AMMO;
            }
        }

        // Reached when nothing matched, which includes every stack whose registry key is null.
        return MISC;
    }

    /**
     * 检查是否为武器（公共 API）
     */
    public static boolean isWeapon(ItemStack stack) {
        // Runs the same weapon checks in the same order as the first half of categorize.
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        
        if (TACZHelper.isGun(stack)) {
            return true;
        }
        if (SBWHelper.isGun(stack)) {
            return true;
        }
        if (stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof BowItem
                || stack.getItem() instanceof CrossbowItem
                || stack.getItem() instanceof TridentItem) {
            return true;
        }
        
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id != null) {
            String path = id.getPath().toLowerCase();
            // This is the last test, so the keyword result is returned directly instead of falling
            // through.
            return path.contains("sword") || path.contains("gun") || path.contains("rifle")
                    || path.contains("pistol") || path.contains("shotgun") || path.contains("sniper")
                    || path.contains("smg") || path.contains("revolver") || path.contains("bazooka")
                    || path.contains("cannon") || path.contains("knife") || path.contains("dagger")
                    || path.contains("katana") || path.contains("machete");
        }
        
        return false;
    }

    /**
     * 检查是否为弹药（公共 API）
     */
    public static boolean isAmmo(ItemStack stack) {
        // No weapon test runs first here, so a path like "gun_ammo" gives true even though
        // categorize returns WEAPON for it.
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        
        // The id is fetched once because both the literal id comparisons and the keyword check
        // need it.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String idStr = id != null ? id.toString() : "";
        
        // TACZ
        if ("tacz:ammo".equals(idStr) 
                || "tacz:ammo_box".equals(idStr)
                || TACZHelper.isAmmoBox(stack)) {
            return true;
        }
        
        // 实现 IAmmo 接口
        try {
            Class<?> iAmmoClass = Class.forName("com.tacz.guns.api.item.IAmmo");
            if (iAmmoClass.isInstance(stack.getItem())) {
                return true;
            }
        } catch (Throwable e) {
            // 忽略
        }
        
        // 原版弹药
        if (stack.getItem() instanceof ArrowItem
                || stack.getItem() instanceof SpectralArrowItem) {
            return true;
        }
        
        // 名称关键词
        if (id != null) {
            String path = id.getPath().toLowerCase();
            return path.contains("ammo") || path.contains("bullet") || path.contains("cartridge")
                    || path.contains("magazine") || path.contains("mag_") || path.contains("_mag")
                    || path.contains("round") || path.contains("shell") || path.contains("rocket")
                    || path.contains("missile") || path.contains("grenade") || path.contains("mortar");
        }
        
        return false;
    }
}
