// Stand-in for the game: the usual vertex formats.
package com.mojang.blaze3d.vertex;

/**
 * Vertex formats.
 */
public class DefaultVertexFormat {
    public static final VertexFormat BLOCK = new VertexFormat("BLOCK");
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR");
}
