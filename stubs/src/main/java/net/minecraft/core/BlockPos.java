// Stand-in for the game: the position of a block.
package net.minecraft.core;

/**
 * Immutable block position.
 */
public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** The block containing the given point. */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos m_121955_(Vec3i v) {
        return m_7918_(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    public BlockPos m_121945_(Direction direction) {
        return m_7918_(direction.stepX, direction.stepY, direction.stepZ);
    }

    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }

    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + m_123341_() + ", y=" + m_123342_() + ", z=" + m_123343_() + "}";
    }
}
