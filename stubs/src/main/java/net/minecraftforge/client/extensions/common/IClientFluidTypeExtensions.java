// Stand-in for Forge: the client-side look of a fluid.
package net.minecraftforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Fluid texture and tint.
 */
public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
    };

    IClientFluidTypeExtensions WATER = new IClientFluidTypeExtensions() {
        @Override
        public ResourceLocation getStillTexture() {
            return new ResourceLocation("block/water_still");
        }

        @Override
        public int getTintColor() {
            return 0xFF3F76E4;
        }
    };

    static IClientFluidTypeExtensions of(Fluid fluid) {
        // Only water is special here; Forge returns each fluid type's own extensions, so lava gets
        // its own textures.
        return fluid == Fluids.f_76193_ ? WATER : DEFAULT;
    }

    static IClientFluidTypeExtensions of(FluidState state) {
        return of(state.m_76152_());
    }

    default ResourceLocation getStillTexture() {
        return null;
    }

    default int getTintColor() {
        return 0xFFFFFFFF;
    }
}
