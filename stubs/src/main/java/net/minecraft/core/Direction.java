// Stand-in for the game: the six block faces, in the game's order.
package net.minecraft.core;

/**
 * Block face directions; the ordinal order is the game's (down, up, north, south, west, east).
 */
public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    final int stepX;
    final int stepY;
    final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** The next horizontal direction clockwise seen from above; up and down stay. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            // Up and down stay here, while the game throws for them.
            default -> this;
        };
    }
}
