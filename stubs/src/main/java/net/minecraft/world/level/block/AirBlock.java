// Stand-in for the game: the empty block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

/**
 * Air: invisible, occludes nothing.
 */
public class AirBlock extends Block {
    public AirBlock() {
        super(false, RenderShape.INVISIBLE, Fluids.EMPTY_STATE);
    }

    @Override
    public boolean isAir() {
        return true;
    }
}
