// Stand-in for the game: the registries themselves.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Built-in registries; the block registry is filled with the stand-in's blocks.
 */
public class BuiltInRegistries {
    public static final DefaultedRegistry<Block> f_256975_ =
        new DefaultedRegistry<>(Registries.f_256747_, new ResourceLocation("air"));
    public static final DefaultedRegistry<Item> f_257033_ =
        new DefaultedRegistry<>(Registries.f_256913_, new ResourceLocation("air"));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.f_279569_);

    static {
        Blocks.bootstrap();
    }

    /** The registry with the given key, or null. */
    public static Registry<?> byKey(ResourceKey<?> key) {
        for (Registry<?> registry : List.of(f_256975_, f_257033_, CREATIVE_MODE_TAB)) {
            if (registry.key().equals(key)) {
                return registry;
            }
        }
        return null;
    }
}
