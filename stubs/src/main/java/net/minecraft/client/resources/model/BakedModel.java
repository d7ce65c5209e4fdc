// Stand-in for the game: a block model.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block model: its quads by face (null for the quads that face no side).
 */
public interface BakedModel {
    List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType);
}
