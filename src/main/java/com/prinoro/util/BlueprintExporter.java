package com.prinoro.util;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;

import java.io.File;
import java.io.FileOutputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Utility class for exporting blueprints from selected area.
 */
public class BlueprintExporter {

    /**
     * Export blueprint from the area between two positions.
     * @param level The world level
     * @param pos1 First corner
     * @param pos2 Second corner
     * @param name The name for the blueprint (without extension)
     * @param saveEntities Whether to include entities
     * @param playerTp Whether player can teleport to this blueprint
     * @param tpOffset Teleport point relative offset
     * @param isServerSide If true, save to server folder; if false, save to client local folder
     * @return The file path where the blueprint was saved, or null on failure
     */
    public static String exportBlueprint(Level level, BlockPos pos1, BlockPos pos2, String name,
                                         boolean saveEntities, boolean playerTp, BlockPos tpOffset, boolean isServerSide) {
        // Any exception from capture, serialization or file writing is logged and reported as
        // null.
        try {
            // Calculate the bounding box
            int minX = Math.min(pos1.m_123341_(), pos2.m_123341_());
            int minY = Math.min(pos1.m_123342_(), pos2.m_123342_());
            int minZ = Math.min(pos1.m_123343_(), pos2.m_123343_());
            int maxX = Math.max(pos1.m_123341_(), pos2.m_123341_());
            int maxY = Math.max(pos1.m_123342_(), pos2.m_123342_());
            int maxZ = Math.max(pos1.m_123343_(), pos2.m_123343_());

            // Taking min and max per axis makes any two opposite corners, in either order,
            // describe the same box.
            BlockPos minPos = new BlockPos(minX, minY, minZ);
            BlockPos maxPos = new BlockPos(maxX, maxY, maxZ);

            // Create structure template
            StructureTemplate template = new StructureTemplate();
            fillTemplate(template, level, minPos, maxPos, saveEntities);

            // Get NBT data
            CompoundTag nbt = template.m_74618_(new CompoundTag());

            // Generate and add blueprint ID
            String blueprintID = ModConfig.generateBlueprintID();
            // Each export gets a newly generated ID; none is taken from earlier files.
            nbt.m_128359_("prinoro:blueprintID", blueprintID);

            // Add Issaveentity flag
            nbt.m_128379_("prinoro:Issaveentity", saveEntities);

            // Add Isplayertp flag and teleport point if enabled
            nbt.m_128379_("prinoro:Isplayertp", playerTp);
            // The point tag is written only when teleport is on and an offset is given, so
            // Isplayertp can be true with no prinoro:playertppoint tag.
            if (playerTp && tpOffset != null) {
                CompoundTag tpTag = new CompoundTag();
                tpTag.m_128405_("X", tpOffset.m_123341_());
                tpTag.m_128405_("Y", tpOffset.m_123342_());
                tpTag.m_128405_("Z", tpOffset.m_123343_());
                nbt.m_128365_("prinoro:playertppoint", tpTag);
            }

            // Save to file
            File file;
            if (isServerSide) {
                // Only server-side exports are added to the index, and only after the file is
                // fully written.
                file = ModConfig.getServerBlueprintFile(name);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    NbtIo.m_128947_(nbt, fos);
                }
                // Add to server index
                ModConfig.addToIndexFile(ModConfig.getServerIndexFile(), name, blueprintID);
            } else {
                // Client-local exports write the file alone; no index is updated for them.
                file = ModConfig.getClientLocalBlueprintFile(name);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    NbtIo.m_128947_(nbt, fos);
                }
            }

            PrinoRo.LOGGER.info("Blueprint '{}' exported successfully with ID {} to {}", name, blueprintID, file.getAbsolutePath());
            return file.getAbsolutePath();

        } catch (Exception e) {
            PrinoRo.LOGGER.error("Failed to export blueprint '{}'", name, e);
            return null;
        }
    }

    /**
     * Export blueprint from the area between two positions (defaults to client-side).
     * @param level The world level
     * @param pos1 First corner
     * @param pos2 Second corner
     * @param name The name for the blueprint (without extension)
     * @param saveEntities Whether to include entities
     * @param playerTp Whether player can teleport to this blueprint
     * @param tpOffset Teleport point relative offset
     * @return The file path where the blueprint was saved, or null on failure
     */
    public static String exportBlueprint(Level level, BlockPos pos1, BlockPos pos2, String name,
                                         boolean saveEntities, boolean playerTp, BlockPos tpOffset) {
        return exportBlueprint(level, pos1, pos2, name, saveEntities, playerTp, tpOffset, false);
    }

    /**
     * Check if a blueprint name already exists.
     */
    public static boolean blueprintNameExists(String name, boolean isServerSide) {
        // Only the file is checked; an index entry without a file counts as absent.
        File file;
        if (isServerSide) {
            file = ModConfig.getServerBlueprintFile(name);
        } else {
            file = ModConfig.getClientLocalBlueprintFile(name);
        }
        return file.exists();
    }

    /**
     * Fill a structure template from world area.
     */
    private static void fillTemplate(StructureTemplate template, Level level, BlockPos minPos, BlockPos maxPos, boolean saveEntities) {
        // Both corners are inclusive, hence the +1: corners at x=10 and x=12 give a width of 3,
        // and equal corners give a size of 1.
        Vec3i size = new Vec3i(
            maxPos.m_123341_() - minPos.m_123341_() + 1,
            maxPos.m_123342_() - minPos.m_123342_() + 1,
            maxPos.m_123343_() - minPos.m_123343_() + 1
        );

        template.m_163802_(level, minPos, size, saveEntities, Blocks.f_50454_);
    }

}
