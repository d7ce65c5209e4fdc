// Stand-in for the game: a level run by the server.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Server-side level.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        // The server argument is dropped.
        super(dimension, false);
    }
}
