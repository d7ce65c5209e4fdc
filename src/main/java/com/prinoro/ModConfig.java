package com.prinoro;

import com.prinoro.util.SchematicScanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Blueprint storage under config/prinoro: the player's own blueprints (used in single player), this
 * client's copy of a server's blueprints, and the server's blueprints. Each folder holds one
 * {@code <name>.nbt} file per blueprint; the two server-side folders also hold an index of blueprint
 * name to blueprint ID.
 */
public class ModConfig {
    /**
     * Key under which each blueprint file keeps its ID; the index files map blueprint names to
     * this value.
     */
    private static final String BLUEPRINT_ID = "prinoro:blueprintID";
    private static final String INDEX_FILE = "index.properties";

    /**
     * Creates the three blueprint folders.
     */
    public static void init() {
        getClientLocalFolder();
        getClientServerFolder();
        getServerBlueprintsFolder();
    }

    private static File folder(String name) {
        // Each call creates the folder when it is absent, so every getter below works before init
        // has run.
        File folder = FMLPaths.CONFIGDIR.get().resolve(PrinoRo.MODID).resolve(name).toFile();
        folder.mkdirs();
        return folder;
    }

    /**
     * The player's own blueprints, used in single player.
     */
    public static File getClientLocalFolder() {
        return folder("local");
    }

    /**
     * This client's copy of the blueprints of the server it plays on.
     */
    public static File getClientServerFolder() {
        return folder("clientserver");
    }

    /**
     * The server's blueprints.
     */
    public static File getServerBlueprintsFolder() {
        return folder("server");
    }

    public static File getClientLocalBlueprintFile(String name) {
        return new File(getClientLocalFolder(), name + ".nbt");
    }

    public static File getClientServerBlueprintFile(String name) {
        return new File(getClientServerFolder(), name + ".nbt");
    }

    public static File getServerBlueprintFile(String name) {
        return new File(getServerBlueprintsFolder(), name + ".nbt");
    }

    /**
     * The server's file when a dedicated server is running, else the player's own file.
     */
    public static File getBlueprintFile(String name) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server != null && !server.m_129792_() ? getServerBlueprintFile(name) : getClientLocalBlueprintFile(name);
    }

    public static File getClientServerIndexFile() {
        return new File(getClientServerFolder(), INDEX_FILE);
    }

    public static File getServerIndexFile() {
        return new File(getServerBlueprintsFolder(), INDEX_FILE);
    }

    public static Map<String, String> readServerIndex() {
        return readIndexFile(getServerIndexFile());
    }

    public static Map<String, String> readClientServerIndex() {
        return readIndexFile(getClientServerIndexFile());
    }

    /**
     * Reads an index as a mutable map of blueprint name to ID; a missing file reads as empty.
     */
    private static Map<String, String> readIndexFile(File file) {
        Map<String, String> index = new HashMap<>();
        if (!file.exists()) {
            return index;
        }
        Properties properties = new Properties();
        // A read error is logged, and any entries loaded before it are still returned.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            PrinoRo.LOGGER.error("Failed to read blueprint index {}", file.getAbsolutePath(), e);
        }
        // Copying into a HashMap gives callers a map they can change without touching the file.
        properties.stringPropertyNames().forEach(name -> index.put(name, properties.getProperty(name)));
        return index;
    }

    /**
     * Writes an index, replacing the file.
     */
    public static void writeIndexFile(File file, Map<String, String> index) {
        // Properties keeps no order, so the written entries may come out in any order.
        Properties properties = new Properties();
        properties.putAll(index);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            properties.store(writer, "blueprint name = blueprint ID");
        } catch (IOException e) {
            PrinoRo.LOGGER.error("Failed to write blueprint index {}", file.getAbsolutePath(), e);
        }
    }

    /**
     * Adds or replaces one entry of an index.
     */
    public static void addToIndexFile(File file, String name, String blueprintID) {
        // The whole index is read and the whole file rewritten for one entry.
        Map<String, String> index = readIndexFile(file);
        index.put(name, blueprintID);
        writeIndexFile(file, index);
    }

    /**
     * A new unique blueprint ID.
     */
    public static String generateBlueprintID() {
        // A random UUID string of 36 characters in the 8-4-4-4-12 hex form.
        return UUID.randomUUID().toString();
    }

    /**
     * Gives the blueprint file an ID if it has none and both flags where missing, writing it back
     * only if something changed. Returns the blueprint ID, or null when the file can't be read.
     */
    public static String ensureNbtFields(File file) {
        CompoundTag nbt;
        try {
            nbt = NbtIo.m_128939_(new FileInputStream(file));
        } catch (IOException e) {
            PrinoRo.LOGGER.error("Failed to read blueprint {}", file.getAbsolutePath(), e);
            return null;
        }
        boolean changed = false;
        // An empty ID counts as missing and gets a fresh one.
        String blueprintID = nbt.m_128461_(BLUEPRINT_ID);
        if (blueprintID.isEmpty()) {
            blueprintID = generateBlueprintID();
            nbt.m_128359_(BLUEPRINT_ID, blueprintID);
            changed = true;
        }
        // Flags already present keep their value, true or false; only absent ones are added as
        // false.
        for (String flag : new String[] {"prinoro:Issaveentity", "prinoro:Isplayertp"}) {
            if (!nbt.m_128441_(flag)) {
                nbt.m_128379_(flag, false);
                changed = true;
            }
        }
        // A file that already has an ID and both flags is not rewritten.
        if (changed) {
            try {
                NbtIo.m_128947_(nbt, new FileOutputStream(file));
            } catch (IOException e) {
                PrinoRo.LOGGER.error("Failed to write blueprint {}", file.getAbsolutePath(), e);
            }
        }
        // The ID is returned even when writing it back failed.
        return blueprintID;
    }

    /**
     * Makes the server's index agree with the server's folder.
     */
    public static void validateAndSyncServerIndex() {
        validateAndSyncIndex(getServerBlueprintsFolder(), getServerIndexFile());
    }

    /**
     * Makes this client's index of the server copy agree with its folder.
     */
    public static void validateAndSyncClientServerIndex() {
        validateAndSyncIndex(getClientServerFolder(), getClientServerIndexFile());
    }

    /**
     * Adds every blueprint file the index lacks, corrects IDs that differ from the file's and drops
     * entries whose file is gone.
     */
    private static void validateAndSyncIndex(File folder, File indexFile) {
        Map<String, String> index = readIndexFile(indexFile);
        Set<String> names = new HashSet<>(SchematicScanner.scanSchematicsFromFolder(folder));
        // Entries whose name the scan did not return are dropped first; removing through keySet
        // changes the map itself.
        boolean changed = index.keySet().removeIf(name -> !names.contains(name));
        for (String name : names) {
            // This may rewrite the blueprint file to add a missing ID or flags.
            String blueprintID = ensureNbtFields(new File(folder, name + ".nbt"));
            // An unreadable file leaves its entry as it was, or adds none if it had none.
            if (blueprintID != null && !blueprintID.equals(index.get(name))) {
                index.put(name, blueprintID);
                changed = true;
            }
        }
        // The index file is written only when an entry was added, changed or removed.
        if (changed) {
            writeIndexFile(indexFile, index);
        }
    }
}
