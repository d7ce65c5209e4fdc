// Stand-in for the game: the fluid in a block, if any.
package net.minecraft.world.level.material;

/**
 * Fluid kind and whether it is a source.
 */
public class FluidState {
    private final Fluid type;
    private final boolean source;

    public FluidState(Fluid type, boolean source) {
        this.type = type;
        this.source = source;
    }

    public boolean m_76178_() {
        return type == Fluids.f_76191_;
    }

    public boolean m_76170_() {
        return source;
    }

    public Fluid m_76152_() {
        return type;
    }
}
