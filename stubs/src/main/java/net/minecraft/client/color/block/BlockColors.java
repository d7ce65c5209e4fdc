// Stand-in for the game: block tint colours.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block tints; the stand-in's blocks have none.
 */
public class BlockColors {
    public int m_92577_(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
        // Always -1, meaning no tint; the game gives registered blocks their tint.
        return -1;
    }
}
