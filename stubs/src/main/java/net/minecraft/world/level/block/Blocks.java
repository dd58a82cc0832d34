// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

/** The vanilla blocks that the mod and its jobs (warehouse ender chest, mining) need. */
public class Blocks {
    /** The c:ores tag (NeoForge's Tags.Blocks.ORES is the same key). */
    private static final TagKey<Block> ORES_TAG = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "ores"));

    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block DIRT = register("dirt");
    public static final Block ENDER_CHEST = register("ender_chest");
    public static final Block COAL_ORE = register("coal_ore");
    public static final Block IRON_ORE = register("iron_ore");
    public static final Block GOLD_ORE = register("gold_ore");
    public static final Block DIAMOND_ORE = register("diamond_ore");

    static {
        Block.addToTag(BlockTags.MINEABLE_WITH_PICKAXE, STONE, ENDER_CHEST, COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE);
        Block.addToTag(ORES_TAG, COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE);
    }

    /** Loads this class, so that its blocks are registered (called by BuiltInRegistries). */
    public static void bootstrap() {
    }

    private static Block register(String path) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), new Block());
    }
}
