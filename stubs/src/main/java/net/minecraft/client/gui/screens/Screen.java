// Stand-in for the game: a GUI screen that keeps its widgets and hands input to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * Screen: title, size, widgets, focus; Escape closes it.
 */
public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Sets the client and the size, drops the old widgets and builds the screen again. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        renderables.clear();
        children.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void m_264313_(GuiEventListener listener) {
        setFocused(listener);
    }

    private void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.m_93692_(false);
        }
        focused = listener;
        if (listener != null) {
            listener.m_93692_(true);
        }
    }

    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** Draws the widgets. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_() {
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                setFocused(child);
                dragging = button == 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // This passes the release to the focused child, while the game's screen passes it to the
        // child under the mouse.
        dragging = false;
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return dragging && focused != null && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : children) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen here even when m_7043_ returns false, unlike the game, which
        // checks it first and also moves focus on Tab.
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        return focused != null && focused.m_5534_(character, modifiers);
    }
}
