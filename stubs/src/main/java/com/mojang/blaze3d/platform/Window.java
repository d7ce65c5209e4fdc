// Stand-in for the game: the game window.
package com.mojang.blaze3d.platform;

/**
 * Window with its GUI-scaled size.
 */
public class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    /**
     * The size stays fixed here, unlike the game's window.
     */
    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
