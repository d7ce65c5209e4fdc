// Stand-in for the game: the item the stand-in needs itself.
package net.minecraft.world.item;

/**
 * Built-in items.
 */
public class Items {
    /** The item of an empty stack. */
    public static final Item AIR = new Item(new Item.Properties());
}
