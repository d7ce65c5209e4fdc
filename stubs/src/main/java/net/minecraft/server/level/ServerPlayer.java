// Stand-in for the game: the server's view of a joined player.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/**
 * Server-side player; what it is shown and where it is moved reach the joined client's player.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /** The joined client's player, or null. */
    public LocalPlayer client;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        super.m_5661_(message, actionBar);
        if (client != null) {
            client.m_5661_(message, actionBar);
        }
    }

    /** Moves the player, telling the joined client where it now is. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        setPos(x, y, z);
        setRot(yRot, xRot);
        if (client != null) {
            client.setPos(x, y, z);
            client.setRot(yRot, xRot);
        }
    }
}
