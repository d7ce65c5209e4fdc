// Stand-in for Forge: the physical side the game runs on.
package net.minecraftforge.api.distmarker;

/**
 * Physical side.
 */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
