// Stand-in for the game: GUI drawing; records what it is asked to draw instead of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * GUI drawing surface; every string drawn is kept in order, so a caller can read what a screen shows.
 */
public class GuiGraphics {
    /** Every string drawn, in order. */
    public final List<String> strings = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        strings.add(text);
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    /**
     * Empty here, like the sprite and item calls below, so only strings are recorded; the game
     * draws them.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
    }

    public void m_280159_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280480_(ItemStack stack, int x, int y) {
    }
}
