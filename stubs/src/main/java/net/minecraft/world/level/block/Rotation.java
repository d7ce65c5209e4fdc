// Stand-in for the game: quarter turns about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/**
 * Rotation in quarter turns clockwise seen from above; the constant order is the game's.
 */
public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;

    /** The direction turned by this rotation; up and down stay. */
    public Direction m_55954_(Direction direction) {
        Direction result = direction;
        for (int i = 0; i < ordinal(); i++) {
            result = result.getClockWise();
        }
        return result;
    }

    /** This rotation followed by another. */
    public Rotation m_55952_(Rotation other) {
        return values()[(ordinal() + other.ordinal()) % 4];
    }
}
