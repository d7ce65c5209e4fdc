// Stand-in for the game: block access for tint colours.
package net.minecraft.world.level;

/**
 * Block access for colour lookups.
 */
public interface BlockAndTintGetter {
}
