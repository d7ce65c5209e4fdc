// Stand-in for the game: the base of fences, panes and bars.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/**
 * Thin connecting block.
 */
public class CrossCollisionBlock extends Block {
    public CrossCollisionBlock(boolean occludes, RenderShape renderShape, FluidState fluidState, Property<?>... properties) {
        super(occludes, renderShape, fluidState, properties);
    }
}
