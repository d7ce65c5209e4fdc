package com.prinoro.util;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Server-side only placement processor for schematics.
 */
public class SchematicPlacer {
    
    /**
     * Place a schematic at the specified anchor position with rotation.
     * @param level The server level
     * @param schematicName The name of the schematic (without extension)
     * @param anchorPos The position where the schematic's origin should be placed
     * @param rotation The rotation to apply
     * @return true if placement was successful
     */
    public static boolean placeSchematic(ServerLevel level, String schematicName, BlockPos anchorPos, Rotation rotation) {
        // Only IOException is caught and turned into false; other exceptions from loading or
        // placing reach the caller.
        try {
            // The name is resolved with getBlueprintFile; a missing file logs its path and returns
            // false before any read.
            File schematicFile = ModConfig.getBlueprintFile(schematicName);

            // Check if schematic file exists
            if (!schematicFile.exists()) {
                PrinoRo.LOGGER.error("Schematic file not found: {}", schematicFile.getAbsolutePath());
                return false;
            }

            PrinoRo.LOGGER.info("Placing schematic from: {}", schematicFile.getAbsolutePath());

            // Load NBT
            CompoundTag nbt;
            try (FileInputStream fis = new FileInputStream(schematicFile)) {
                nbt = NbtIo.m_128939_(fis);
            }
            
            // Create template
            StructureTemplate template = new StructureTemplate();
            template.m_246595_(level.m_246945_(Registries.f_256747_), nbt);
            
            // Place with rotation
            // The anchorPos is where the schematic's origin (0,0,0) will be placed
            // and is also used as the rotation pivot
            StructurePlaceSettings settings = new StructurePlaceSettings()
                    .m_74379_(rotation)
                    .m_74392_(false)
                    .m_163782_(true);
            
            // True is returned once this call completes without throwing.
            template.m_230328_(level, anchorPos, anchorPos, settings, level.f_46441_, 2);
            return true;
            
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
