// Stand-in for the game: a registry lookup as a level hands it out.
package net.minecraft.core;

/**
 * Lookup of registry entries.
 */
public interface HolderLookup<T> extends HolderGetter<T> {
}
