// Stand-in for the game: an interaction outcome with the resulting object.
package net.minecraft.world;

/**
 * Outcome plus object.
 */
public class InteractionResultHolder<T> {
    private final InteractionResult result;

    /**
     * The object is discarded in this stub, while the game's holder keeps it and can hand it back.
     */
    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
    }

    public static <T> InteractionResultHolder<T> m_19090_(T object) {
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, object);
    }

    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(InteractionResult.m_19078_(clientSide), object);
    }

    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }

    public static <T> InteractionResultHolder<T> m_19100_(T object) {
        return new InteractionResultHolder<>(InteractionResult.FAIL, object);
    }

    public InteractionResult m_19089_() {
        return result;
    }
}
