// Stand-in for the game: the client's shared buffers.
package net.minecraft.client.renderer;

/**
 * Shared buffers.
 */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
