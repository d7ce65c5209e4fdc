// Stand-in for the game: a chest.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

/**
 * Chest with a facing, drawn as an animated block entity.
 */
public class ChestBlock extends Block {
    public ChestBlock() {
        // Only facing here; the game's chest also has type and waterlogged.
        super(false, RenderShape.ENTITYBLOCK_ANIMATED, Fluids.EMPTY_STATE, BlockStateProperties.HORIZONTAL_FACING);
    }
}
