package com.prinoro.client;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;
import com.prinoro.network.NetworkHandler;
import com.prinoro.network.RequestSchematicDataPacket;
import com.prinoro.network.RequestSchematicListPacket;
import com.prinoro.util.SchematicScanner;
import com.prinoro.util.ServerChecker;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side data provider for schematics.
 * In single player: reads from local config folder.
 * In multiplayer: requests and caches from server.
 */
@OnlyIn(Dist.CLIENT)
public class SchematicDataProvider {

    /**
     * Gets the list of schematic names.
     * - Single player: scans local folder
     * - Multiplayer: merges server list with local-only schematics
     */
    public static List<String> getSchematicList() {
        if (ServerChecker.isSinglePlayer()) {
            return SchematicScanner.scanSchematics();
        } else {
            // Merge server list with local-only schematics
            Set<String> merged = new LinkedHashSet<>();
            // A LinkedHashSet keeps server order first, appends local-only names, and drops
            // duplicates.
            merged.addAll(SchematicCache.getServerSchematicList());
            merged.addAll(SchematicCache.getLocalOnlySchematics());
            return new ArrayList<>(merged);
        }
    }

    /**
     * Refreshes the schematic list.
     * - Single player: does nothing (list is always current)
     * - Multiplayer: requests list from server
     */
    public static void requestRefreshSchematicList() {
        if (!ServerChecker.isSinglePlayer()) {
            NetworkHandler.sendToServer(new RequestSchematicListPacket());
            PrinoRo.LOGGER.debug("Requested schematic list from server");
        }
    }

    /**
     * Checks if a schematic exists in the current list.
     */
    public static boolean schematicExists(String name) {
        if (ServerChecker.isSinglePlayer()) {
            return SchematicScanner.exists(name);
        } else {
            // Names the server has removed only show up here once a new list has rebuilt
            // localOnlySchematics.
            return SchematicCache.getServerSchematicList().contains(name) || SchematicCache.isLocalOnly(name);
        }
    }

    /**
     * Gets schematic data.
     * - Single player: loads from local file
     * - Multiplayer: returns cached data (request first if not cached)
     */
    public static CompoundTag getSchematicData(String name) {
        if (ServerChecker.isSinglePlayer()) {
            return loadLocalSchematicData(name);
        } else {
            // Never sends a request. Returns null until the data has been cached or the file can
            // be read.
            return SchematicCache.getCachedSchematicData(name);
        }
    }

    /**
     * Requests schematic data from server (multiplayer only).
     * Returns true if a request was sent, false in single player or if the cached copy is current.
     */
    public static boolean requestSchematicData(String name) {
        if (ServerChecker.isSinglePlayer()) {
            // In single player, data is always available
            return false;
        }

        // In multiplayer, a cached copy whose blueprintID matches the server's needs no request
        if (SchematicCache.isLocalCacheValid(name)) {
            return false; // Already have current data, no request needed
        }

        // Request from server
        SchematicCache.setWaitingFor(name);
        NetworkHandler.sendToServer(new RequestSchematicDataPacket(name));
        PrinoRo.LOGGER.debug("Requested schematic data '{}' from server", name);
        return true;
    }

    /**
     * Checks if schematic data is available (cached or local).
     */
    public static boolean isSchematicDataAvailable(String name) {
        if (ServerChecker.isSinglePlayer()) {
            // Single player uses the client-local blueprint file, not the server cache file used
            // in multiplayer.
            File file = ModConfig.getClientLocalBlueprintFile(name);
            return file.exists();
        } else {
            return SchematicCache.hasSchematicData(name);
        }
    }

    /**
     * Loads schematic data from local file (single player only).
     */
    private static CompoundTag loadLocalSchematicData(String name) {
        try {
            File schematicFile = ModConfig.getClientLocalBlueprintFile(name);
            if (!schematicFile.exists()) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(schematicFile)) {
                return NbtIo.m_128939_(fis);
            }
        } catch (Exception e) {
            PrinoRo.LOGGER.error("Failed to load local schematic '{}'", name, e);
            return null;
        }
    }

    /**
     * Clears the server schematic cache.
     */
    public static void clearServerCache() {
        SchematicCache.clearCache();
    }
}
