// Stand-in for the game: the keys of the registries the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Registry keys.
 */
public class Registries {
    public static final ResourceKey<Registry<Block>> f_256747_ = ResourceKey.createRegistryKey(new ResourceLocation("block"));
    public static final ResourceKey<Registry<Item>> f_256913_ = ResourceKey.createRegistryKey(new ResourceLocation("item"));
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ =
        ResourceKey.createRegistryKey(new ResourceLocation("creative_mode_tab"));
}
