// Stand-in for the game: something a screen draws.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Drawable element.
 */
public interface Renderable {
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
