// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.Tags;

/** The vanilla blocks that the mod and its jobs (warehouse ender chest, mining) need. */
public class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block DIRT = register("dirt");
    public static final Block ENDER_CHEST = register("ender_chest");
    public static final Block IRON_ORE = register("iron_ore");

    static {
        Block.addToTag(Tags.Blocks.ORES, IRON_ORE);
    }

    /** Loads this class, so that its blocks are registered (called by BuiltInRegistries). */
    public static void bootstrap() {
    }

    private static Block register(String path) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), new Block());
    }
}
