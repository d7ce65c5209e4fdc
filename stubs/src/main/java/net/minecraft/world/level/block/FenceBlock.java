// Stand-in for the game: a fence post.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

/**
 * Fence: thin, occludes nothing.
 */
public class FenceBlock extends CrossCollisionBlock {
    public FenceBlock() {
        // No connection or waterlogged properties here, unlike the game's fence.
        super(false, RenderShape.MODEL, Fluids.EMPTY_STATE);
    }
}
