// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

/** The vanilla items that the mod's code and shipped configs name. */
public class Items {
    public static final Item AIR = item("air", 64);
    public static final Item STONE = item("stone", 64);
    public static final Item ENDER_CHEST = item("ender_chest", 64);
    public static final Item CHEST = item("chest", 64);
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(one()));
    public static final Item GOLDEN_SWORD = register("golden_sword", new SwordItem(one()));
    public static final Item BOW = register("bow", new BowItem(one()));
    public static final Item ARROW = register("arrow", new ArrowItem(new Item.Properties()));
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", EquipmentSlot.CHEST);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", EquipmentSlot.CHEST);
    /**
     * These and the other entries made by item() are plain items with only a stack size, so they
     * lack the durability, food, blocking, throwing or banner behaviour the game gives them;
     * armor() items carry only their slot.
     */
    public static final Item IRON_PICKAXE = item("iron_pickaxe", 1);
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", 1);
    public static final Item SHIELD = item("shield", 1);
    public static final Item SPYGLASS = item("spyglass", 1);
    public static final Item GOLDEN_APPLE = item("golden_apple", 64);
    public static final Item ENCHANTED_GOLDEN_APPLE = item("enchanted_golden_apple", 64);
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying", 1);
    public static final Item NETHER_STAR = item("nether_star", 64);
    public static final Item ENDER_PEARL = item("ender_pearl", 16);
    public static final Item GOLD_INGOT = item("gold_ingot", 64);
    public static final Item IRON_INGOT = item("iron_ingot", 64);
    public static final Item COMPASS = item("compass", 64);
    public static final Item MAP = item("map", 64);
    public static final Item WRITABLE_BOOK = item("writable_book", 1);
    public static final Item MINECART = item("minecart", 1);
    public static final Item RED_BANNER = item("red_banner", 16);

    /** Loads this class, so that its items are registered (called by BuiltInRegistries). */
    public static void bootstrap() {
    }

    private static Item.Properties one() {
        return new Item.Properties().stacksTo(1);
    }

    private static Item item(String path, int maxStackSize) {
        return register(path, new Item(new Item.Properties().stacksTo(maxStackSize)));
    }

    private static Item armor(String path, EquipmentSlot slot) {
        return register(path, new ArmorItem(slot, one()));
    }

    private static <T extends Item> T register(String path, T item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), item);
    }
}
