// Stand-in for the game: one quad of a block model.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

/**
 * Quad: the face it belongs to and its four corners (x, y, z each).
 */
public record BakedQuad(Direction direction, float[] corners) {
}
