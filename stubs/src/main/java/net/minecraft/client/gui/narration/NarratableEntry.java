// Stand-in for the game: an element the narrator can read.
package net.minecraft.client.gui.narration;

/**
 * Narratable element.
 */
public interface NarratableEntry {
}
