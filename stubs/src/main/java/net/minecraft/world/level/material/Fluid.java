// Stand-in for the game: a kind of fluid.
package net.minecraft.world.level.material;

/**
 * Fluid kind.
 */
public class Fluid {
}
