package com.prinoro.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.Rotation;

/**
 * Helper class for handling schematic rotation calculations.
 * Contains static methods that use the rotated size information.
 */
public class RotationHelper {

    public static class RotatedBounds {
        public final BlockPos minPos;  // Minimum corner of the rotated schematic
        public final Vec3i size;       // Size of the rotated schematic

        public RotatedBounds(BlockPos minPos, Vec3i size) {
            this.minPos = minPos;
            this.size = size;
        }
    }

    /**
     * Calculate the bounding box of a rotated schematic given an anchor position.
     * The anchor position is where the schematic's origin point is placed.
     *
     * @param anchorPos The position where the schematic's origin should be placed
     * @param originalSize The unrotated size of the schematic
     * @param rotation The rotation to apply
     * @return The rotated bounds with corrected position
     */
    public static RotatedBounds getRotatedBounds(BlockPos anchorPos, Vec3i originalSize, Rotation rotation) {
        int width = originalSize.m_123341_();
        int height = originalSize.m_123342_();
        int length = originalSize.m_123343_();

        Vec3i rotatedSize;
        BlockPos minPos;

        // Only the horizontal footprint changes: y is never shifted and height never swaps places,
        // since each case turns about the vertical axis.
        switch (rotation) {
            case NONE -> {
                // 0 degrees - no rotation
                rotatedSize = new Vec3i(width, height, length);
                minPos = anchorPos;
            }
            // Example: width 3, length 5, anchor (10,64,20) gives size (5,h,3) and min corner
            // (6,64,20), so x runs 6..10 and ends at the anchor.
            case CLOCKWISE_90 -> {
                // 90 degrees clockwise - swap width and length
                rotatedSize = new Vec3i(length, height, width);
                // Shift the anchor to the minimum corner of the rotated footprint
                minPos = anchorPos.m_7918_(1 - length, 0, 0);
            }
            // Example: width 3, length 5, anchor (10,64,20) gives min corner (8,64,16); the anchor
            // becomes the max x and max z corner.
            case CLOCKWISE_180 -> {
                // 180 degrees - size doesn't change
                rotatedSize = new Vec3i(width, height, length);
                // Shift the anchor to the minimum corner of the rotated footprint
                minPos = anchorPos.m_7918_(1 - width, 0, 1 - length);
            }
            // Example: width 3, length 5, anchor (10,64,20) gives size (5,h,3) and min corner
            // (10,64,18), so z runs 18..20.
            case COUNTERCLOCKWISE_90 -> {
                // 270 degrees clockwise (or 90 counter-clockwise) - swap width and length
                rotatedSize = new Vec3i(length, height, width);
                // Shift the anchor to the minimum corner of the rotated footprint
                minPos = anchorPos.m_7918_(0, 0, 1 - width);
            }
            // Needed so rotatedSize and minPos are definitely assigned after this switch
            // statement; it behaves like NONE.
            default -> {
                rotatedSize = new Vec3i(width, height, length);
                minPos = anchorPos;
            }
        }

        return new RotatedBounds(minPos, rotatedSize);
    }

    /**
     * Returns the anchor position unchanged.
     * Use getRotatedBounds() for the rotated minimum corner.
     */
    public static BlockPos getPlacementPos(BlockPos anchorPos, Vec3i originalSize, Rotation rotation) {
        return anchorPos;
    }

    /**
     * Transform a position within a schematic according to rotation.
     * Transforms a relative position within the schematic bounds.
     *
     * @param relativePos The relative position within an unrotated schematic (0 to size-1)
     * @param originalSize The original size of the schematic
     * @param rotation The rotation to apply
     * @return The transformed relative position within the rotated schematic bounds
     */
    public static BlockPos rotateBlockPos(BlockPos relativePos, Vec3i originalSize, Rotation rotation) {
        int x = relativePos.m_123341_();
        int y = relativePos.m_123342_();
        int z = relativePos.m_123343_();

        int width = originalSize.m_123341_();
        int length = originalSize.m_123343_();

        // Inputs in 0..size-1 map into 0..rotated size-1, and y is kept. Example: width 3, length
        // 5, (2,y,4) turned CLOCKWISE_90 gives (0,y,2).
        return switch (rotation) {
            case NONE -> relativePos;
            case CLOCKWISE_90 -> new BlockPos(length - 1 - z, y, x);
            case CLOCKWISE_180 -> new BlockPos(width - 1 - x, y, length - 1 - z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, y, width - 1 - x);
            default -> relativePos;
        };
    }
}
