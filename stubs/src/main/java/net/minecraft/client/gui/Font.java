// Stand-in for the game: the text renderer's measurements (a fixed width per character).
package net.minecraft.client.gui;

/**
 * Font metrics: every character is 6 pixels wide.
 */
public class Font {
    private static final int CHAR_WIDTH = 6;

    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    /** The longest prefix that fits the width. */
    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH)));
    }
}
