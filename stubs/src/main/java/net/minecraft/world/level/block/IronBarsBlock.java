// Stand-in for the game: a block kind the preview renderer tells apart; none is registered here.
package net.minecraft.world.level.block;

/**
 * Block kind (empty stand-in).
 */
public class IronBarsBlock extends CrossCollisionBlock {
    public IronBarsBlock() {
        super(false, RenderShape.MODEL, net.minecraft.world.level.material.Fluids.EMPTY_STATE);
    }
}
