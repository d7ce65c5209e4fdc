// Stand-in for the game: the hand an item is used with.
package net.minecraft.world;

/**
 * Main or off hand.
 */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
