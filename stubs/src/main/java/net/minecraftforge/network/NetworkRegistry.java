// Stand-in for Forge: creates and records the mods' network channels.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Channel registry.
 */
public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " refuses its own protocol version " + version);
        }
        // Forge refuses a second channel with the same name; this stub accepts it and records
        // both.
        SimpleChannel channel = new SimpleChannel(name);
        CHANNELS.add(channel);
        return channel;
    }

    public static List<SimpleChannel> channels() {
        return CHANNELS;
    }
}
