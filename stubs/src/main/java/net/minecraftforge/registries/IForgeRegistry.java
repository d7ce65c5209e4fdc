// Stand-in for Forge: a registry as Forge exposes it.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Forge view of a registry.
 */
public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();
}
