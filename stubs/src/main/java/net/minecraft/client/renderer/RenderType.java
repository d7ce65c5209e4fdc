// Stand-in for the game: a render layer with its vertex format and mode.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

/**
 * Render layer.
 */
public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType m_110466_() {
        return TRANSLUCENT;
    }

    public VertexFormat m_110508_() {
        return DefaultVertexFormat.BLOCK;
    }

    public VertexFormat.Mode m_173186_() {
        return VertexFormat.Mode.QUADS;
    }

    /**
     * Empty here, while the game sets up and clears the GL state of the layer.
     */
    public void m_110185_() {
    }

    public void m_110188_() {
    }

    @Override
    public String toString() {
        return name;
    }
}
