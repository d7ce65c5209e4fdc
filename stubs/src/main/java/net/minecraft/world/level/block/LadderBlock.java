// Stand-in for the game: a block kind the preview renderer tells apart; none is registered here.
package net.minecraft.world.level.block;

/**
 * Block kind (empty stand-in).
 */
public class LadderBlock extends Block {
}
