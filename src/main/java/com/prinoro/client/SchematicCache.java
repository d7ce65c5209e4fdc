package com.prinoro.client;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side cache for server schematic data.
 * Stores received schematic list, blueprintIDs, and schematic NBT data.
 */
@OnlyIn(Dist.CLIENT)
public class SchematicCache {

    // Schematic list from server
    private static List<String> serverSchematicList = new ArrayList<>();

    // Map from schematic name to blueprintID (from server)
    private static Map<String, String> serverBlueprintIDs = new HashMap<>();

    // Cached schematic NBT data from server
    private static Map<String, CompoundTag> serverSchematicData = new HashMap<>();

    // Whether we have received the list from server
    private static boolean hasServerList = false;

    // Whether we are currently waiting for data
    private static boolean waitingForData = false;
    private static String waitingForSchematic = null;

    // Schematics that need to be synced from server (blueprintID mismatch or missing local file)
    private static Set<String> needsSyncFromServer = new HashSet<>();

    // Local-only schematics (exist on client but not on server)
    private static Set<String> localOnlySchematics = new HashSet<>();

    // Whether this sync is from login (vs user-requested refresh)
    private static boolean isLoginSync = false;

    // ==================== Login Sync ====================

    /**
     * Sets whether the current sync is from login.
     * This determines whether status messages are displayed in chat.
     */
    public static void setLoginSync(boolean loginSync) {
        isLoginSync = loginSync;
    }

    // ==================== Server List ====================

    /**
     * Receives the schematic list from server.
     * Also receives blueprintIDs for each schematic.
     * Compares with local cache and determines which need to be synced.
     * Automatically syncs missing blueprints from server.
     */
    public static void setServerSchematicList(List<String> list, Map<String, String> blueprintIDs) {
        // Copies are taken so later changes to the caller's collections don't alter the cache.
        serverSchematicList = new ArrayList<>(list);
        serverBlueprintIDs = new HashMap<>(blueprintIDs);
        hasServerList = true;

        // Refresh local index and find local-only schematics (not on server)
        updateLocalCacheIndex();

        // Check which schematics need sync, against the refreshed index
        checkNeedsSyncFromServer();

        // Display status messages only for login sync
        if (isLoginSync) {
            // This runs before autoSyncMissingBlueprints, so the chat lists what is about to be
            // requested.
            displayLoginSyncStatus();
            // Reset so later user-requested refreshes stay silent until setLoginSync(true) is
            // called again.
            isLoginSync = false; // Reset after use
        }

        // Auto-sync missing blueprints from server
        autoSyncMissingBlueprints();
    }

    /**
     * Automatically requests all missing blueprints from the server.
     */
    private static void autoSyncMissingBlueprints() {
        if (needsSyncFromServer.isEmpty()) {
            return;
        }

        PrinoRo.LOGGER.info("Auto-syncing {} missing blueprints from server", needsSyncFromServer.size());

        // Each call to requestSchematicData calls setWaitingFor, so after this loop only the last
        // name is recorded as awaited.
        for (String schematicName : needsSyncFromServer) {
            SchematicDataProvider.requestSchematicData(schematicName);
        }
    }

    /**
     * Displays login sync status messages in chat.
     */
    private static void displayLoginSyncStatus() {
        Minecraft mc = Minecraft.m_91087_();
        // No chat output is possible while f_91074_ is null. The early return skips the messages
        // but not the sync that follows.
        if (mc.f_91074_ == null) return;

        int serverCount = serverSchematicList.size();
        // The client count comes from the on-disk index, which can include local-only entries, so
        // it may differ from the server count even when nothing needs sync.
        int clientCount = ModConfig.readClientServerIndex().size();

        // Display header
        mc.f_91074_.m_213846_(Component.m_237113_("§b---------------------------"));

        // Display counts
        mc.f_91074_.m_213846_(Component.m_237110_("prinoro.sync.server_count", serverCount));
        mc.f_91074_.m_213846_(Component.m_237110_("prinoro.sync.client_count", clientCount));

        if (needsSyncFromServer.isEmpty()) {
            // No sync needed
            mc.f_91074_.m_213846_(Component.m_237115_("prinoro.sync.no_sync_needed"));
        } else {
            // List blueprints that need sync
            mc.f_91074_.m_213846_(Component.m_237115_("prinoro.sync.need_sync"));
            for (String name : needsSyncFromServer) {
                mc.f_91074_.m_213846_(Component.m_237113_("  §a- " + name));
            }
            // Display syncing message
            mc.f_91074_.m_213846_(Component.m_237115_("prinoro.sync.syncing"));
        }

        // Display footer
        mc.f_91074_.m_213846_(Component.m_237113_("§b---------------------------"));
    }

    /**
     * Checks which schematics need to be synced from server.
     * A schematic needs sync if:
     * - Its local file is missing or it has no local blueprintID
     * - Its local blueprintID doesn't match server's blueprintID
     */
    private static void checkNeedsSyncFromServer() {
        // The set is rebuilt from scratch on every server list, so names the server dropped stop
        // being pending.
        needsSyncFromServer.clear();

        Map<String, String> localIndex = ModConfig.readClientServerIndex();

        for (String name : serverSchematicList) {
            String serverBlueprintID = serverBlueprintIDs.get(name);
            String localBlueprintID = localIndex.get(name);

            // Check if local file exists
            File localFile = ModConfig.getClientServerBlueprintFile(name);

            // A server entry with no blueprintID never matches, because equals(null) is false.
            // Such entries are re-requested on every sync.
            if (!localFile.exists() || localBlueprintID == null || !localBlueprintID.equals(serverBlueprintID)) {
                needsSyncFromServer.add(name);
                PrinoRo.LOGGER.debug("Blueprint '{}' needs sync from server (local: {}, server: {})",
                    name, localBlueprintID, serverBlueprintID);
            }
        }

        PrinoRo.LOGGER.info("{} blueprints need sync from server", needsSyncFromServer.size());
    }

    /**
     * Updates the local cache index with the blueprintIDs read from the cached files
     * and records which schematics exist locally but not on server.
     */
    private static void updateLocalCacheIndex() {
        Map<String, String> localIndex = ModConfig.readClientServerIndex();
        // A set gives constant-time membership checks, e.g. 200 index entries against 200 server
        // names without a nested scan.
        Set<String> serverSet = new HashSet<>(serverSchematicList);

        // Find local-only schematics
        localOnlySchematics.clear();
        // Local-only is decided from the index keys, not from the files in the folder. A file that
        // is present but unindexed is not listed here.
        for (String localName : localIndex.keySet()) {
            if (!serverSet.contains(localName)) {
                localOnlySchematics.add(localName);
                PrinoRo.LOGGER.debug("Blueprint '{}' exists locally but not on server", localName);
            }
        }

        // Update existing entries with the blueprintIDs stored in the files
        for (String name : localIndex.keySet()) {
            File file = ModConfig.getClientServerBlueprintFile(name);
            // Index entries whose file is missing are kept as they are. checkNeedsSyncFromServer
            // still flags them through its exists() check.
            if (file.exists()) {
                String actualBlueprintID = ModConfig.ensureNbtFields(file);
                // A null from ensureNbtFields leaves the old index value in place.
                if (actualBlueprintID != null && !actualBlueprintID.equals(localIndex.get(name))) {
                    localIndex.put(name, actualBlueprintID);
                }
            }
        }

        // Write updated index
        ModConfig.writeIndexFile(ModConfig.getClientServerIndexFile(), localIndex);

        PrinoRo.LOGGER.info("{} blueprints are local-only (not on server)", localOnlySchematics.size());
    }

    /**
     * Gets the list of schematic names from server.
     */
    public static List<String> getServerSchematicList() {
        // Returns a copy, so callers can't change the cached list.
        return new ArrayList<>(serverSchematicList);
    }

    /**
     * Gets the blueprintID for a schematic from server.
     */
    public static String getServerBlueprintID(String name) {
        return serverBlueprintIDs.get(name);
    }

    /**
     * Gets all server blueprintIDs.
     */
    public static Map<String, String> getServerBlueprintIDs() {
        return new HashMap<>(serverBlueprintIDs);
    }

    /**
     * Checks if a schematic needs to be synced from server.
     */
    public static boolean needsSyncFromServer(String name) {
        return needsSyncFromServer.contains(name);
    }

    /**
     * Gets the set of schematics that need sync.
     */
    public static Set<String> getNeedsSyncFromServer() {
        return new HashSet<>(needsSyncFromServer);
    }

    /**
     * Checks if we have received the list from server.
     */
    public static boolean hasServerList() {
        return hasServerList;
    }

    // ==================== Schematic Data ====================

    /**
     * Caches schematic data received from server.
     * Also saves to local cache folder.
     */
    public static void cacheSchematicData(String name, CompoundTag data) {
        // The data stays in memory even if saveToLocalCache fails, and the name is still removed
        // from the pending set.
        serverSchematicData.put(name, data);

        // Save to local cache folder
        saveToLocalCache(name, data);

        // Mark as synced
        needsSyncFromServer.remove(name);

        // The wait is cleared only when the awaited name arrives. Data for other names leaves
        // waitingForData set.
        if (name.equals(waitingForSchematic)) {
            waitingForData = false;
            waitingForSchematic = null;
        }
    }

    /**
     * Saves schematic data to local cache folder.
     */
    private static void saveToLocalCache(String name, CompoundTag data) {
        try {
            File file = ModConfig.getClientServerBlueprintFile(name);

            try (FileOutputStream fos = new FileOutputStream(file)) {
                NbtIo.m_128947_(data, fos);
            }

            // Update client cache index
            String blueprintID = data.m_128461_("prinoro:blueprintID");
            // With an empty ID the file is written but not indexed. The next server list then sees
            // a null local ID and flags the name for sync again.
            if (!blueprintID.isEmpty()) {
                ModConfig.addToIndexFile(ModConfig.getClientServerIndexFile(), name, blueprintID);
            }

            PrinoRo.LOGGER.info("Saved blueprint '{}' to local cache: {}", name, file.getAbsolutePath());

        } catch (Exception e) {
            PrinoRo.LOGGER.error("Failed to save blueprint '{}' to local cache", name, e);
        }
    }

    /**
     * Gets cached schematic data.
     * First checks memory cache, then local folder cache.
     */
    public static CompoundTag getCachedSchematicData(String name) {
        // Check memory cache first
        if (serverSchematicData.containsKey(name)) {
            return serverSchematicData.get(name);
        }

        // Check local folder cache
        File file = ModConfig.getClientServerBlueprintFile(name);
        if (file.exists()) {
            try {
                // A successful read is memoised, so later changes to the file are not seen until
                // removeFromCache or clearCache.
                CompoundTag data = NbtIo.m_128937_(file);
                serverSchematicData.put(name, data); // Cache in memory too
                return data;
            } catch (Exception e) {
                PrinoRo.LOGGER.error("Failed to read cached blueprint '{}' from {}", name, file.getAbsolutePath(), e);
                return null;
            }
        }

        return null;
    }

    /**
     * Checks if we have cached data for schematic.
     * Checks both memory cache and local folder cache.
     */
    public static boolean hasSchematicData(String name) {
        // Check memory cache
        if (serverSchematicData.containsKey(name)) {
            return true;
        }

        // Check local folder cache
        File file = ModConfig.getClientServerBlueprintFile(name);
        // Only checks that the file exists, not that it matches the server. Use isLocalCacheValid
        // for that.
        return file.exists();
    }

    /**
     * Checks if the local cache for a schematic is valid (blueprintID matches server).
     */
    public static boolean isLocalCacheValid(String name) {
        // Check if local file exists
        File file = ModConfig.getClientServerBlueprintFile(name);
        if (!file.exists()) {
            return false;
        }

        // Check if blueprintID matches server
        String serverBlueprintID = serverBlueprintIDs.get(name);
        // Names the server gave no ID for, including local-only names, are never valid.
        // requestSchematicData will always request them.
        if (serverBlueprintID == null) {
            return false;
        }

        // Compares against the index, not the ID inside the file. The two agree only after
        // updateLocalCacheIndex or saveToLocalCache has run.
        Map<String, String> localIndex = ModConfig.readClientServerIndex();
        String localBlueprintID = localIndex.get(name);

        return serverBlueprintID.equals(localBlueprintID);
    }

    /**
     * Marks that we are waiting for data for a schematic.
     */
    public static void setWaitingFor(String name) {
        waitingForData = true;
        waitingForSchematic = name;
    }

    /**
     * Checks if we are waiting for data.
     */
    public static boolean isWaitingForData() {
        return waitingForData;
    }

    /**
     * Clears the cache.
     */
    public static void clearCache() {
        // Memory only. Cached files and the index on disk are kept, and isLoginSync is not reset.
        serverSchematicList.clear();
        serverBlueprintIDs.clear();
        serverSchematicData.clear();
        needsSyncFromServer.clear();
        localOnlySchematics.clear();
        hasServerList = false;
        waitingForData = false;
        waitingForSchematic = null;
    }

    // ==================== Local-only ====================

    /**
     * Checks if a schematic exists only locally (not on server).
     */
    public static boolean isLocalOnly(String name) {
        return localOnlySchematics.contains(name);
    }

    /**
     * Gets the set of local-only schematics.
     */
    public static Set<String> getLocalOnlySchematics() {
        return new HashSet<>(localOnlySchematics);
    }

    // ==================== Cache Management ====================

    /**
     * Removes a schematic from the memory cache.
     */
    public static void removeFromCache(String name) {
        // Only the in-memory copy is dropped. The next read reloads it from the cached file if one
        // exists.
        serverSchematicData.remove(name);
    }

    /**
     * Completely removes a schematic from the server cache.
     * This removes the schematic from server list, blueprintID map, data cache, and sync sets.
     */
    public static void removeSchematicCompletely(String name) {
        // The cached file and the index entry stay on disk. If the server no longer lists the
        // name, the next server list marks it local-only.
        serverSchematicList.remove(name);
        serverBlueprintIDs.remove(name);
        serverSchematicData.remove(name);
        needsSyncFromServer.remove(name);
        localOnlySchematics.remove(name);

        PrinoRo.LOGGER.debug("Completely removed schematic '{}' from cache", name);
    }
}
