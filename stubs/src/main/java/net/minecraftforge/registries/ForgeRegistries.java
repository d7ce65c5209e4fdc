// Stand-in for Forge: the registries Forge names.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * Forge registries.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.f_257033_);
}
