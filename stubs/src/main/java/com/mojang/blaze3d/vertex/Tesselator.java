// Stand-in for the game: the shared buffer builder.
package com.mojang.blaze3d.vertex;

/**
 * Shared builder holder.
 */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(256);

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }
}
