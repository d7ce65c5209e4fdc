// Stand-in for Forge: a named HUD overlay.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * HUD overlay id.
 */
public record NamedGuiOverlay(ResourceLocation id) {
}
