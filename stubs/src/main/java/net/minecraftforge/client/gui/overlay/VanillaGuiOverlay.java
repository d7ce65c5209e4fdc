// Stand-in for Forge: the game's own HUD overlays, in drawing order.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * Vanilla HUD overlays.
 */
public enum VanillaGuiOverlay {
    HOTBAR("hotbar"),
    EXPERIENCE_BAR("experience_bar"),
    CHAT_PANEL("chat_panel");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this.type = new NamedGuiOverlay(new ResourceLocation(id));
    }

    public NamedGuiOverlay type() {
        return type;
    }
}
