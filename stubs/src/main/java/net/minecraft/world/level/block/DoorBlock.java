// Stand-in for the game: a door, two blocks high.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

/**
 * Door with a facing and an upper or lower half.
 */
public class DoorBlock extends Block {
    public DoorBlock() {
        // Default half is UPPER here; the game's door defaults to LOWER.
        super(false, RenderShape.MODEL, Fluids.EMPTY_STATE,
            BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.DOUBLE_BLOCK_HALF);
    }
}
