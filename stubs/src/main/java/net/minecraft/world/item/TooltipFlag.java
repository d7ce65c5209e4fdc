// Stand-in for the game: whether advanced tooltips are shown.
package net.minecraft.world.item;

/**
 * Tooltip mode.
 */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean m_7050_();
}
