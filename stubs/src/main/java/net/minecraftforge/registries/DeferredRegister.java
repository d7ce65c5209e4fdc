// Stand-in for Forge: collects a mod's entries and registers them when the registry event fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Deferred registration of one mod's entries into one registry; each supplier runs once.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        // No check here that the registry event already fired, unlike Forge, which throws for a
        // late entry.
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    /** Hooks this register to the mod bus, so the registry event registers its entries. */
    public void register(IEventBus bus) {
        bus.register(new Listener());
    }

    /**
     * Listens for this register's registry event.
     */
    public class Listener {
        @SuppressWarnings("unchecked")
        @SubscribeEvent
        public void onRegister(RegisterEvent event) {
            if (!event.getRegistryKey().equals(registryKey)) {
                return;
            }
            Registry<T> registry = (Registry<T>) BuiltInRegistries.byKey(registryKey);
            entries.forEach((object, supplier) -> {
                T value = supplier.get();
                registry.register(object.getId(), value);
                object.set(value);
            });
        }
    }
}
