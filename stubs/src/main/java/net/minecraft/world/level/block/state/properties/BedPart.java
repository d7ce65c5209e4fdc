// Stand-in for the game: the two halves of a bed.
package net.minecraft.world.level.block.state.properties;

/**
 * Bed half.
 */
public enum BedPart {
    HEAD,
    FOOT
}
