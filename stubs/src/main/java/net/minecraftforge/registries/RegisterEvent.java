// Stand-in for Forge: fired on the mod bus once for each registry, when its entries are registered.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

/**
 * Registration time for one registry.
 */
public class RegisterEvent extends Event {
    /**
     * Carries only the key; Forge's event can also register entries.
     */
    private final ResourceKey<?> registryKey;

    public RegisterEvent(ResourceKey<?> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<?> getRegistryKey() {
        return registryKey;
    }
}
