package com.prinoro.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.prinoro.PrinoRo;
import com.prinoro.SelectionManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws the outline of the box selected with the shovel while its preview is on.
 */
@Mod.EventBusSubscriber(modid = PrinoRo.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class SelectionBoxRenderer {

    private static VertexBuffer outlineVBO = null;
    private static BlockPos lastMin = null;
    private static BlockPos lastMax = null;

    /**
     * Draws the selected box's 12 edges, from the smaller corner to the larger corner + 1 on each
     * axis, so a one-block selection is one block's outline.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only this one stage draws, so the outline is drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }

        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(player.m_20148_());
        // Nothing is drawn until both corners are set.
        if (!data.isRenderEnabled() || !data.hasBothPositions()) {
            return;
        }

        BlockPos pos1 = data.getPos1();
        BlockPos pos2 = data.getPos2();
        BlockPos min = new BlockPos(Math.min(pos1.m_123341_(), pos2.m_123341_()),
            Math.min(pos1.m_123342_(), pos2.m_123342_()), Math.min(pos1.m_123343_(), pos2.m_123343_()));
        // The +1 reaches the far faces: corners (2,64,2) and (3,65,4) give min (2,64,2) and max
        // (4,66,5), a 2×2×3 box.
        BlockPos max = new BlockPos(Math.max(pos1.m_123341_(), pos2.m_123341_()) + 1,
            Math.max(pos1.m_123342_(), pos2.m_123342_()) + 1, Math.max(pos1.m_123343_(), pos2.m_123343_()) + 1);

        // Rebuild the VBO only when the box changed
        if (outlineVBO == null || !min.equals(lastMin) || !max.equals(lastMax)) {
            if (outlineVBO != null) {
                // The old buffer is closed before it is replaced, so it is not left holding GPU
                // memory.
                outlineVBO.close();
            }
            outlineVBO = buildOutlineVBO(min, max);
            lastMin = min;
            lastMax = max;
        }

        PlacementRenderer.drawOutlineVBO(event, outlineVBO);
    }

    private static VertexBuffer buildOutlineVBO(BlockPos min, BlockPos max) {
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();

        // DEBUG_LINES takes vertex pairs: two vertices for each of the 12 edges.
        buffer.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);

        int[] xs = {min.m_123341_(), max.m_123341_()};
        int[] ys = {min.m_123342_(), max.m_123342_()};
        int[] zs = {min.m_123343_(), max.m_123343_()};
        // Four edges run along each axis, one from each corner of the face across it.
        for (int a = 0; a < 2; a++) {
            // Two values each of a and b give four passes of three lines: 12 edges, 24 vertices.
            for (int b = 0; b < 2; b++) {
                line(buffer, xs[0], ys[a], zs[b], xs[1], ys[a], zs[b]);
                line(buffer, xs[a], ys[0], zs[b], xs[a], ys[1], zs[b]);
                line(buffer, xs[a], ys[b], zs[0], xs[a], ys[b], zs[1]);
            }
        }

        // STATIC suits a buffer that is rebuilt only when the box changes.
        VertexBuffer vbo = new VertexBuffer(VertexBuffer.Usage.STATIC);
        vbo.m_85921_();
        vbo.m_231221_(buffer.m_231175_());
        VertexBuffer.m_85931_();

        return vbo;
    }

    private static void line(BufferBuilder buffer, int x1, int y1, int z1, int x2, int y2, int z2) {
        // Every vertex is the same green at 0.9 alpha.
        float r = 0.0f, g = 1.0f, b = 0.0f, a = 0.9f;
        buffer.m_5483_(x1, y1, z1).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(x2, y2, z2).m_85950_(r, g, b, a).m_5752_();
    }
}
