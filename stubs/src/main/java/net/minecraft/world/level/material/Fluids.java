// Stand-in for the game: the fluids the stand-in knows.
package net.minecraft.world.level.material;

/**
 * Fluids and their usual states.
 */
public class Fluids {
    public static final Fluid f_76191_ = new Fluid();
    public static final FlowingFluid f_76193_ = new FlowingFluid();
    public static final FluidState EMPTY_STATE = new FluidState(f_76191_, false);
    public static final FluidState WATER_SOURCE = new FluidState(f_76193_, true);
}
