// Stand-in for the game: a registry of ids to values.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Ordered map between ids and values of one kind.
 */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds a value under an id; an id is taken once. */
    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        }
        // A repeated value is accepted and takes the new id, while the game throws.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** The id of a value, or null when it is not registered. */
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }
}
