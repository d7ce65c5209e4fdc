// Stand-in for Forge: chooses who receives a message sent from the server.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/**
 * Message target kind.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(this, target.get());
    }

    /**
     * A target kind with its argument.
     */
    public record PacketTarget(PacketDistributor<?> distributor, Object target) {
    }
}
