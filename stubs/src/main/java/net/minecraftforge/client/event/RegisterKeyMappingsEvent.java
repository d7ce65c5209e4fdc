// Stand-in for Forge: fired on the mod bus so mods add their key mappings to the controls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/**
 * Key mapping registration.
 */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    /** The mappings registered, in order. */
    public List<KeyMapping> getMappings() {
        return mappings;
    }
}
