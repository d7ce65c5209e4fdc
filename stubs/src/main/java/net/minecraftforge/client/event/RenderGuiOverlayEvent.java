// Stand-in for Forge: fired around each HUD overlay.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/**
 * HUD overlay event.
 */
public class RenderGuiOverlayEvent extends Event {
    private final GuiGraphics guiGraphics;
    private final NamedGuiOverlay overlay;

    /**
     * Unlike Forge, this event carries no partial tick or window, and has no Pre.
     */
    protected RenderGuiOverlayEvent(GuiGraphics guiGraphics, NamedGuiOverlay overlay) {
        this.guiGraphics = guiGraphics;
        this.overlay = overlay;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    public NamedGuiOverlay getOverlay() {
        return overlay;
    }

    /**
     * After the overlay was drawn.
     */
    public static class Post extends RenderGuiOverlayEvent {
        public Post(GuiGraphics guiGraphics, NamedGuiOverlay overlay) {
            super(guiGraphics, overlay);
        }
    }
}
