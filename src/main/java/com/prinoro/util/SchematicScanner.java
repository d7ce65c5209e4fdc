package com.prinoro.util;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/**
 * Utility class for scanning schematic files from the blueprints directories.
 * Supports three-tier storage: client local, client server cache, and server global.
 */
public class SchematicScanner {

    /**
     * Scan the client local blueprints folder.
     */
    public static List<String> scanSchematics() {
        return scanSchematicsFromFolder(ModConfig.getClientLocalFolder());
    }

    /**
     * Scan the server global blueprints folder.
     */
    public static List<String> scanServerSchematics() {
        return scanSchematicsFromFolder(ModConfig.getServerBlueprintsFolder());
    }

    /**
     * Scan the client server cache folder.
     * This stores blueprints downloaded from the server.
     */
    public static List<String> scanServerCacheSchematics() {
        return scanSchematicsFromFolder(ModConfig.getClientServerFolder());
    }

    /**
     * Returns names without the .nbt suffix, newest file first. A missing folder is created and an
     * empty list returned, even when creation fails; a walk error also yields an empty list.
     */
    public static List<String> scanSchematicsFromFolder(File folder) {
        List<String> schematics = new ArrayList<>();
        Path blueprintDir = folder.toPath();

        if (!Files.exists(blueprintDir)) {
            try {
                Files.createDirectories(blueprintDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return schematics;
        }

        // Depth 1 covers the folder itself and its direct entries. The regular-file filter drops
        // the folder and any subfolders, whose contents are never scanned.
        try (Stream<Path> paths = Files.walk(blueprintDir, 1)) {
            schematics = paths
                    .filter(Files::isRegularFile)
                    .filter(path -> path.toString().endsWith(".nbt"))
                    .sorted((p1, p2) -> {
                        // A file whose times can't be read compares equal to everything, so its
                        // place in the list is not fixed.
                        try {
                            // Sort by modification time, newest first (descending order)
                            BasicFileAttributes attr1 = Files.readAttributes(p1, BasicFileAttributes.class);
                            BasicFileAttributes attr2 = Files.readAttributes(p2, BasicFileAttributes.class);
                            return attr2.lastModifiedTime().compareTo(attr1.lastModifiedTime());
                        } catch (IOException e) {
                            return 0;
                        }
                    })
                    .map(path -> {
                        // Remove .nbt extension
                        String fileName = path.getFileName().toString();
                        // The suffix match is case-sensitive, so exactly four characters are
                        // removed: house.nbt becomes house.
                        return fileName.substring(0, fileName.length() - 4);
                    })
                    .collect(Collectors.toList());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return schematics;
    }

    /**
     * Check if a schematic exists in client local folder.
     */
    public static boolean exists(String schematicName) {
        return existsInFolder(schematicName, ModConfig.getClientLocalFolder());
    }

    /**
     * Check if a schematic exists in server global folder.
     */
    public static boolean existsOnServer(String schematicName) {
        return existsInFolder(schematicName, ModConfig.getServerBlueprintsFolder());
    }

    /**
     * Check if a schematic exists in client server cache folder.
     */
    public static boolean existsInServerCache(String schematicName) {
        return existsInFolder(schematicName, ModConfig.getClientServerFolder());
    }

    public static boolean existsInFolder(String schematicName, File folder) {
        Path blueprintDir = folder.toPath();
        // The .nbt suffix is added here, so callers pass the bare names the scan methods return.
        Path schematicFile = blueprintDir.resolve(schematicName + ".nbt");
        return Files.exists(schematicFile);
    }

    /**
     * Read blueprintID from an NBT file.
     * Returns null if file doesn't exist or has no blueprintID.
     */
    public static String readBlueprintID(File nbtFile) {
        // Null covers three cases: no file, no prinoro:blueprintID key, or a read failure, which
        // is also logged.
        if (!nbtFile.exists()) {
            return null;
        }

        try (FileInputStream fis = new FileInputStream(nbtFile)) {
            CompoundTag nbt = NbtIo.m_128939_(fis);
            if (nbt.m_128441_("prinoro:blueprintID")) {
                return nbt.m_128461_("prinoro:blueprintID");
            }
        } catch (IOException e) {
            PrinoRo.LOGGER.error("Failed to read blueprintID from {}", nbtFile.getAbsolutePath(), e);
        }
        return null;
    }

    /**
     * Get blueprintID from client local blueprint file
     */
    public static String getClientBlueprintID(String name) {
        File file = ModConfig.getClientLocalBlueprintFile(name);
        return readBlueprintID(file);
    }

    /**
     * Get blueprintID from client server cache file.
     * First tries to look up by name in clientserver index,
     * then falls back to reading from the cached file.
     */
    public static String getServerCacheBlueprintID(String name) {
        // First try index lookup by name
        Map<String, String> index = ModConfig.readClientServerIndex();
        // An index entry takes precedence over the ID stored in the file; the file is read only
        // when the name is absent from the index.
        if (index.containsKey(name)) {
            return index.get(name);
        }
        // Fall back to reading from file
        File file = ModConfig.getClientServerBlueprintFile(name);
        return readBlueprintID(file);
    }

    /**
     * Get blueprintID from server blueprint file.
     * First tries to look up by name in server index,
     * then falls back to reading from the server file.
     */
    public static String getServerBlueprintID(String name) {
        // First try index lookup by name
        Map<String, String> index = ModConfig.readServerIndex();
        // Same precedence as the cache lookup: index entry first, file contents only when the name
        // is missing from the index.
        if (index.containsKey(name)) {
            return index.get(name);
        }
        // Fall back to reading from file
        File file = ModConfig.getServerBlueprintFile(name);
        return readBlueprintID(file);
    }

    public static void logAvailableSchematics() {
        // Scanning creates the client local folder if it is absent.
        List<String> schematics = scanSchematics();
        PrinoRo.LOGGER.info("Available client schematics in {}: {}", ModConfig.getClientLocalFolder().getAbsolutePath(), schematics);
    }
}
