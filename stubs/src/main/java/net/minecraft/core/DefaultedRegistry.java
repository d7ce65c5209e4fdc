// Stand-in for the game: a registry that answers a default id for unknown values.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Registry whose lookups fall back to a default entry.
 */
public class DefaultedRegistry<T> extends Registry<T> {
    private final ResourceLocation defaultId;

    public DefaultedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        super(key);
        this.defaultId = defaultId;
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        ResourceLocation id = super.m_7981_(value);
        return id != null ? id : defaultId;
    }
}
