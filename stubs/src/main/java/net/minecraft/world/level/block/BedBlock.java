// Stand-in for the game: a bed, two blocks long.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.Fluids;

/**
 * Bed with a facing and a head or foot part.
 */
public class BedBlock extends Block {
    /**
     * Default part is HEAD here; the game's bed defaults to FOOT.
     */
    public static final EnumProperty<BedPart> f_49440_ = BlockStateProperties.BED_PART;

    public BedBlock() {
        super(false, RenderShape.ENTITYBLOCK_ANIMATED, Fluids.EMPTY_STATE, BlockStateProperties.HORIZONTAL_FACING, f_49440_);
    }
}
