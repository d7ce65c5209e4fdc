// Stand-in for the game: anything that stands for an item.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/**
 * Something with an item form.
 */
public interface ItemLike {
    Item m_5456_();
}
