// Stand-in for the game: the render state; nothing is drawn, but every draw is counted by vertex mode.
package com.mojang.blaze3d.systems;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.renderer.ShaderInstance;

/**
 * Global render state, plus a count of the vertices drawn per mode.
 */
public class RenderSystem {
    private static final Map<VertexFormat.Mode, Integer> DRAWN = new EnumMap<>(VertexFormat.Mode.class);
    private static float fogStart;
    private static float fogEnd = 1.0F;
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static Supplier<ShaderInstance> shader = () -> null;
    private static boolean blend;
    private static boolean depthTest = true;
    private static boolean depthMask = true;
    private static float lineWidth = 1.0F;

    /** Records that vertices were drawn. */
    public static void recordDraw(VertexFormat.Mode mode, int vertices) {
        DRAWN.merge(mode, vertices, Integer::sum);
    }

    /** How many vertices of the mode were drawn since the last reset. */
    public static int drawnVertices(VertexFormat.Mode mode) {
        return DRAWN.getOrDefault(mode, 0);
    }

    public static void resetDrawn() {
        DRAWN.clear();
    }

    public static float getShaderFogStart() {
        return fogStart;
    }

    public static float getShaderFogEnd() {
        return fogEnd;
    }

    public static void setShaderFogStart(float start) {
        fogStart = start;
    }

    public static void setShaderFogEnd(float end) {
        fogEnd = end;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    /**
     * This only records the flag; the game also enables blending in OpenGL.
     */
    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    /**
     * This does nothing here; the game sets the standard alpha blend function.
     */
    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    public static ShaderInstance getShader() {
        return shader.get();
    }

    public static void lineWidth(float width) {
        lineWidth = width;
    }
}
