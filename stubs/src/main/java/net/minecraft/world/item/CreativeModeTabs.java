// Stand-in for the game: the keys of the vanilla creative tabs.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Vanilla creative tab keys.
 */
public class CreativeModeTabs {
    /**
     * Holds only the combat tab.
     */
    public static final ResourceKey<CreativeModeTab> f_256797_ = ResourceKey.create(Registries.f_279569_, new ResourceLocation("combat"));
}
