// Stand-in for the game: reads a block state from its {Name, Properties} tag.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block state (de)serialisation.
 */
public class NbtUtils {

    /** The state named by the tag; air when the block is unknown. Unknown property values are skipped. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128441_("Name")) {
            return Blocks.AIR.m_49966_();
        }
        Block block = blocks.get(new ResourceLocation(tag.m_128461_("Name"))).orElse(null);
        if (block == null) {
            return Blocks.AIR.m_49966_();
        }
        BlockState state = block.m_49966_();
        CompoundTag properties = tag.m_128469_("Properties");
        for (String name : properties.getAllKeys()) {
            state = state.withProperty(name, properties.m_128461_(name));
        }
        return state;
    }

    /** The {Name, Properties} tag of a state. */
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", state.m_60734_().id().toString());
        CompoundTag properties = state.propertiesTag();
        if (!properties.getAllKeys().isEmpty()) {
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }
}
