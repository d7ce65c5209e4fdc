// Stand-in for the game: a piece of chat text, literal or translated.
package net.minecraft.network.chat;

/**
 * Chat text.
 */
public interface Component {

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** The plain text, translated and with its arguments filled in. */
    String getString();
}
