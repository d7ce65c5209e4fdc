// Stand-in for the game: a named action bound to a key, counting its presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;

/**
 * Key mapping; a press of its key, while its context is active, queues one click.
 */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final IKeyConflictContext context;
    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.key = type.m_84895_(keyCode);
        ALL.add(this);
    }

    /** Clicks every mapping bound to the key whose context is active, as Forge does. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key) && mapping.context.isActive()) {
                mapping.clickCount++;
            }
        }
    }

    /** True once for each queued click. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public String m_90860_() {
        return name;
    }

    /** The bound key's name. */
    public Component m_90863_() {
        return Component.m_237113_(key.displayName());
    }
}
