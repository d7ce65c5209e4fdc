// Stand-in for the game: the render layer of each block.
package net.minecraft.client.renderer;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Block render layers: solid for occluding blocks, cutout for the rest.
 */
public class ItemBlockRenderTypes {
    public static RenderType m_109282_(BlockState state) {
        return state.m_60815_() ? RenderType.solid() : RenderType.cutout();
    }
}
