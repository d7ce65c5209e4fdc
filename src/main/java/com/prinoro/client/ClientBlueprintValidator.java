package com.prinoro.client;

import com.prinoro.PrinoRo;
import com.prinoro.client.gui.DeploymentPaperGuiScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Helper class for validating blueprints with the server before opening GUI
 */
public class ClientBlueprintValidator {
    
    // Store the pending deployment paper name that's waiting for validation
    private static String pendingSchematicName = null;
    
    /**
     * Set the pending deployment paper validation
     */
    public static void setPendingValidation(String schematicName) {
        // Only one validation can be pending; a new request replaces the old one, whose reply is
        // then ignored.
        pendingSchematicName = schematicName;
    }
    
    /**
     * Handle the validation response from server
     */
    public static void handleValidationResult(String schematicName, boolean exists) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no local player, the response is dropped and the pending name is kept.
        if (minecraft.f_91074_ == null) return;
        
        // Only process if we were waiting for this specific validation
        if (pendingSchematicName != null && pendingSchematicName.equals(schematicName)) {
            // Cleared before acting so that a duplicate reply for the same name is ignored.
            pendingSchematicName = null;
            
            if (exists) {
                PrinoRo.LOGGER.debug("Blueprint '{}' validated, opening GUI", schematicName);
                // The screen opens only after the server confirms the blueprint exists.
                minecraft.m_91152_(new DeploymentPaperGuiScreen(schematicName));
            } else {
                PrinoRo.LOGGER.warn("Blueprint '{}' not found on server", schematicName);
                minecraft.f_91074_.m_5661_(
                    Component.m_237110_("prinoro.gui.deployment_paper.server_schematic_missing", schematicName),
                    true
                );
            }
        } else {
            PrinoRo.LOGGER.debug("Received validation result for '{}' but pending was '{}', ignoring", 
                schematicName, pendingSchematicName);
        }
    }
    
    /**
     * Clear any pending validation
     */
    public static void clearPendingValidation() {
        pendingSchematicName = null;
    }
}
