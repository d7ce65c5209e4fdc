// Stand-in for the game: a typed key naming an entry of a registry (or a registry itself).
package net.minecraft.resources;

import java.util.Objects;

/**
 * Key of a registry entry: the registry's own id plus the entry's id.
 */
public class ResourceKey<T> {
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    /** Key of an entry in the registry named by {@code registryKey}. */
    public static <T> ResourceKey<T> create(ResourceKey<?> registryKey, ResourceLocation location) {
        return new ResourceKey<>(registryKey.location, location);
    }

    /** Key of a registry itself. */
    public static <T> ResourceKey<T> createRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(new ResourceLocation("root"), location);
    }

    /** The entry's id. */
    public ResourceLocation m_135782_() {
        return location;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.registryName.equals(registryName) && k.location.equals(location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registryName, location);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
