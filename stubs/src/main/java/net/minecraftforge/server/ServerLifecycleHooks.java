// Stand-in for Forge: knows the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/**
 * Server lifecycle.
 */
public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Set by the host when a server starts or stops. */
    public static void setCurrentServer(MinecraftServer server) {
        // Forge sets this itself and has no such setter.
        currentServer = server;
    }
}
