// Stand-in for the game: a vertex layout and the primitive modes.
package com.mojang.blaze3d.vertex;

/**
 * Vertex format.
 */
public class VertexFormat {
    /**
     * Only a name here; the game's format also lists its vertex elements.
     */
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Primitive mode.
     */
    public enum Mode {
        LINES,
        LINE_STRIP,
        DEBUG_LINES,
        DEBUG_LINE_STRIP,
        TRIANGLES,
        TRIANGLE_STRIP,
        TRIANGLE_FAN,
        QUADS
    }
}
