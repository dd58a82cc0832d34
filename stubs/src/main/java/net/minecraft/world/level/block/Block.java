// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/** A block with its one state (the stand-in has no block properties). */
public class Block {
    private final BlockState defaultState = new BlockState(this);

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** Stand-in of the block tags (no data packs here): puts registered blocks into a tag (on their holders). */
    public static void addToTag(TagKey<Block> tag, Block... blocks) {
        for (Block block : blocks) BuiltInRegistries.BLOCK.wrapAsHolder(block).bindTag(tag);
    }

    /** Stand-in of the block tags: whether the block is in the tag. */
    public static boolean isInTag(Block block, TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
