// Stand-in for the game: chat colours and styles.
package net.minecraft;

/**
 * Text formatting codes.
 */
public enum ChatFormatting {
    WHITE,
    GRAY,
    RED,
    GREEN,
    YELLOW,
    AQUA
}
