// Stand-in for Forge: what the loader knows about this launch.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Launch environment; the host sets the side.
 */
public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
