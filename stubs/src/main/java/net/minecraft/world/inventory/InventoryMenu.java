// Stand-in for the game: the player's inventory menu, here only for the block atlas id.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

/**
 * Inventory menu.
 */
public class InventoryMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
}
