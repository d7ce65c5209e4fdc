// Stand-in for the game: how a block is drawn.
package net.minecraft.world.level.block;

/**
 * Render shape of a block.
 */
public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
