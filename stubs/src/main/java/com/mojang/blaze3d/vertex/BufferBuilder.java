// Stand-in for the game: builds a buffer of vertices, counting them.
package com.mojang.blaze3d.vertex;

/**
 * Vertex buffer builder.
 */
public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private int vertices;

    public BufferBuilder(int capacity) {
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (this.mode != null) {
            throw new IllegalStateException("Already building!");
        }
        this.mode = mode;
        this.vertices = 0;
    }

    public RenderedBuffer m_231175_() {
        if (mode == null) {
            throw new IllegalStateException("Not building!");
        }
        RenderedBuffer buffer = new RenderedBuffer(mode, vertices);
        mode = null;
        return buffer;
    }

    /**
     * Attribute calls here ignore their arguments and return this, while the game's builder writes
     * each value into its buffer, so only endVertex's count survives here.
     */
    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int packedOverlay) {
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int packedLight) {
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        if (mode == null) {
            throw new IllegalStateException("Not building!");
        }
        vertices++;
    }

    /**
     * A finished buffer.
     */
    public record RenderedBuffer(VertexFormat.Mode mode, int vertexCount) {
    }
}
