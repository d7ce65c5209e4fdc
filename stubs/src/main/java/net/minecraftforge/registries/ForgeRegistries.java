// Stand-in for Forge: the registries Forge names.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Forge registries.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.f_257033_);
}
