// Stand-in for Forge: the Forge view over one of the game's registries.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Forge registry backed by a game registry.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;

    public ForgeRegistry(Registry<V> registry) {
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return (ResourceKey<Registry<V>>) registry.key();
    }

    @Override
    public ResourceLocation getKey(V value) {
        return registry.m_7981_(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return registry.keySet();
    }
}
