// Stand-in for the game: a widget with bounds, a label and an active flag.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * Widget; inactive widgets ignore clicks.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public int m_5711_() {
        return width;
    }

    public int m_93694_() {
        return height;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public boolean m_93696_() {
        return focused;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    /** Draws the label centred on the widget. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the centred label is drawn, while the game's widget also renders its background and
        // updates its hover state.
        if (f_93624_) {
            graphics.m_280653_(Minecraft.m_91087_().f_91062_, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
        }
    }

    protected boolean clicked(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return clicked(mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Unlike the game's widget, this plays no click sound before onClick.
        if (button == 0 && clicked(mouseX, mouseY)) {
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    protected void onClick(double mouseX, double mouseY) {
    }
}
