// Stand-in for the game: hands out the shaders.
package net.minecraft.client.renderer;

/**
 * Shader holder.
 */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();

    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }
}
