// Stand-in for the game: a vertex buffer object; drawing it counts its vertices.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

/**
 * Uploaded vertices, drawn as often as asked.
 */
public class VertexBuffer implements AutoCloseable {
    private static VertexBuffer bound;
    private BufferBuilder.RenderedBuffer uploaded;
    private boolean closed;

    public VertexBuffer(Usage usage) {
    }

    public void m_85921_() {
        bound = this;
    }

    public static void m_85931_() {
        bound = null;
    }

    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        if (bound != this) {
            throw new IllegalStateException("Uploading to a buffer that is not bound");
        }
        uploaded = buffer;
    }

    /**
     * Nothing is drawn here: the game's buffer issues a draw call with the shader and matrices,
     * while this only records the mode and vertex count.
     */
    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (bound != this || closed) {
            throw new IllegalStateException("Drawing a buffer that is not bound or is closed");
        }
        if (uploaded != null) {
            RenderSystem.recordDraw(uploaded.mode(), uploaded.vertexCount());
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    /**
     * Buffer usage hint.
     */
    public enum Usage {
        STATIC,
        DYNAMIC
    }
}
