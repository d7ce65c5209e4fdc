// Stand-in for the game: a fluid that flows, such as water.
package net.minecraft.world.level.material;

/**
 * Flowing fluid kind.
 */
public class FlowingFluid extends Fluid {
}
