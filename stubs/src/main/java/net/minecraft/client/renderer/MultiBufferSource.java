// Stand-in for the game: hands out one vertex buffer per render layer.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Buffers by render layer.
 */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /**
     * Buffers that are drawn together when the batch ends.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return builders.computeIfAbsent(type, t -> {
                BufferBuilder builder = new BufferBuilder(256);
                builder.m_166779_(t.m_173186_(), t.m_110508_());
                return builder;
            });
        }

        /** Draws and empties every pending buffer. */
        public void m_109911_() {
            for (BufferBuilder builder : builders.values()) {
                BufferBuilder.RenderedBuffer buffer = builder.m_231175_();
                // Only the mode and vertex count are recorded here, while the game uploads and
                // draws each buffer.
                RenderSystem.recordDraw(buffer.mode(), buffer.vertexCount());
            }
            builders.clear();
        }
    }
}
