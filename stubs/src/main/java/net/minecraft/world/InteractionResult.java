// Stand-in for the game: the outcome of using an item or block.
package net.minecraft.world;

/**
 * Interaction outcome.
 */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    /**
     * The game also has CONSUME_PARTIAL.
     */
    FAIL;

    /** SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }

    /** Whether the interaction used up the click, so the game tries nothing else. */
    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME;
    }
}
