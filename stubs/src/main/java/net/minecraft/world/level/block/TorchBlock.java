// Stand-in for the game: a standing torch.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

/**
 * Torch: small, occludes nothing.
 */
public class TorchBlock extends Block {
    public TorchBlock() {
        super(false, RenderShape.MODEL, Fluids.EMPTY_STATE);
    }
}
