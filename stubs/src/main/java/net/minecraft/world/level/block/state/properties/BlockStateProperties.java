// Stand-in for the game: the shared block state properties the stand-in's blocks use.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

/**
 * Common properties.
 */
public class BlockStateProperties {
    /**
     * The game uses a DirectionProperty ordered north, east, south, west.
     */
    public static final EnumProperty<Direction> HORIZONTAL_FACING =
        EnumProperty.create("facing", List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final EnumProperty<BedPart> BED_PART = EnumProperty.create("part", List.of(BedPart.values()));
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF =
        EnumProperty.create("half", List.of(DoubleBlockHalf.values()));
}
