// Stand-in for the game: a server-side level that blocks can be set in.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Writable server-side level.
 */
public interface ServerLevelAccessor {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
