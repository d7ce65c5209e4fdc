// Stand-in for the game: a server with its levels and joined players.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Integrated (single-player) or dedicated server.
 */
public class MinecraftServer {
    private final boolean singleplayer;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public MinecraftServer(boolean singleplayer) {
        this.singleplayer = singleplayer;
        // Only the overworld and the nether exist in this stub, while the game also creates the
        // end.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
    }

    /** True for the integrated server of single player. */
    public boolean m_129792_() {
        return singleplayer;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.m_20148_().equals(uuid)).findFirst().orElse(null);
    }
}
