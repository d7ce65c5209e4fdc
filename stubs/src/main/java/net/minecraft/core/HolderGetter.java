// Stand-in for the game: looks up registry entries by id.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Read access to one registry's entries.
 */
public interface HolderGetter<T> {
    /** The entry with the given id, if any. */
    Optional<T> get(ResourceLocation id);
}
