// Stand-in for the game: the two halves of a two-block-high block such as a door.
package net.minecraft.world.level.block.state.properties;

/**
 * Upper or lower half.
 */
public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
