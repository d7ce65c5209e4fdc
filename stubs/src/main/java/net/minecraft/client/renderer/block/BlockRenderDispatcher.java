// Stand-in for the game: block models (a unit cube, one quad per face) and single-block drawing.
package net.minecraft.client.renderer.block;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Block renderer; every visible block is a unit cube with one quad per face and none facing no side.
 */
public class BlockRenderDispatcher {
    private static final BakedModel EMPTY = (state, side, random, data, type) -> List.of();
    private static final BakedModel CUBE = (state, side, random, data, type) -> side == null ? List.of() : List.of(face(side));

    public BakedModel m_110910_(BlockState state) {
        return state.m_60799_() == RenderShape.INVISIBLE ? EMPTY : CUBE;
    }

    /** Writes every quad of the block's model into the buffer of the render layer. */
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                                  int packedOverlay, ModelData data, RenderType renderType) {
        BakedModel model = m_110910_(state);
        VertexConsumer consumer = buffers.m_6299_(renderType);
        // Quads facing no side are skipped and colour stays white, while the game draws those too
        // and tints by block colour.
        for (Direction side : Direction.values()) {
            for (BakedQuad quad : model.getQuads(state, side, null, data, renderType)) {
                consumer.putBulkData(poseStack.m_85850_(), quad, 1.0F, 1.0F, 1.0F, 1.0F, packedLight, packedOverlay, false);
            }
        }
    }

    private static BakedQuad face(Direction side) {
        float[][] c = switch (side) {
            case DOWN -> new float[][] {{0, 0, 0}, {1, 0, 0}, {1, 0, 1}, {0, 0, 1}};
            case UP -> new float[][] {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}};
            case NORTH -> new float[][] {{0, 0, 0}, {0, 1, 0}, {1, 1, 0}, {1, 0, 0}};
            case SOUTH -> new float[][] {{0, 0, 1}, {1, 0, 1}, {1, 1, 1}, {0, 1, 1}};
            case WEST -> new float[][] {{0, 0, 0}, {0, 0, 1}, {0, 1, 1}, {0, 1, 0}};
            case EAST -> new float[][] {{1, 0, 0}, {1, 1, 0}, {1, 1, 1}, {1, 0, 1}};
        };
        return new BakedQuad(side, new float[] {c[0][0], c[0][1], c[0][2], c[1][0], c[1][1], c[1][2],
            c[2][0], c[2][1], c[2][2], c[3][0], c[3][1], c[3][2]});
    }
}
