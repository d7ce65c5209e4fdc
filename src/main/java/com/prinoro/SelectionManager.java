package com.prinoro;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

/**
 * Manages player selection data and state for the PrinoRo mod
 */
public class SelectionManager {
    // Map to store player selection data by UUID; in single player the client and the integrated
    // server's threads both use it
    private static final Map<UUID, PlayerSelectionData> playerSelections = new ConcurrentHashMap<>();
    
    /**
     * Get or create selection data for a player
     */
    public static PlayerSelectionData getSelectionData(UUID playerUUID) {
        // Never returns null: the first lookup for a UUID creates and stores empty data, so
        // entries stay until cleared.
        return playerSelections.computeIfAbsent(playerUUID, k -> new PlayerSelectionData());
    }
    
    /**
     * Clear selection data for a player
     */
    public static void clearSelectionData(UUID playerUUID) {
        // Removing an unknown UUID does nothing; the next lookup starts from fresh defaults.
        playerSelections.remove(playerUUID);
    }
    
    /**
     * Player selection data class
     */
    public static class PlayerSelectionData {
        private BlockPos pos1;
        private BlockPos pos2;
        private BlockPos playerTpPos;
        private boolean inSelectionMode = false;
        private boolean inFootMode = false;
        /**
         * These client-side flags are separate from the server-side flags below; changing one set
         * never changes the other.
         */
        private boolean renderEnabled = false; // Renderer ekleme/kaldırma
        
        // Server-side selection mode tracking (authoritative)
        private boolean serverInSelectionMode = false;
        private boolean serverInFootMode = false;
        private boolean serverInPlacementMode = false;
        
        // Position 1 getters/setters
        @Nullable
        public BlockPos getPos1() { return pos1; }
        public void setPos1(BlockPos pos) { this.pos1 = pos; }
        
        // Position 2 getters/setters
        @Nullable
        public BlockPos getPos2() { return pos2; }
        public void setPos2(BlockPos pos) { this.pos2 = pos; }
        
        // Position state checks
        public boolean hasPos1() { return pos1 != null; }
        public boolean hasPos2() { return pos2 != null; }
        public boolean hasBothPositions() { return pos1 != null && pos2 != null; }
        
        // Selection mode
        public boolean isInSelectionMode() { return inSelectionMode; }
        public void setInSelectionMode(boolean inSelectionMode) { 
            // Leaving selection mode also forces foot mode off, so foot mode is never left on
            // outside selection mode.
            this.inSelectionMode = inSelectionMode; 
            // Foot mode should only be enabled in selection mode
            if (!inSelectionMode) {
                this.inFootMode = false;
            } else {
                // Selection mode aktif olduğunda placement modunu kapat
                PlacementManager placementManager = PlacementManager.getInstance();
                // Entering selection mode ends placement mode, so the two are never active
                // together through this setter.
                if (placementManager.isInPlacementMode()) {
                    placementManager.exitPlacementMode();
                }
            }
        }
        
        // Foot mode
        public boolean isInFootMode() { return inFootMode; }
        /**
         * This setter and the toggle bypass the selection-mode rule, so callers must check
         * selection mode themselves.
         */
        public void setInFootMode(boolean inFootMode) { this.inFootMode = inFootMode; }
        public void toggleFootMode() { this.inFootMode = !this.inFootMode; }
        
        // Render enabled
        public boolean isRenderEnabled() { return renderEnabled; }
        public void setRenderEnabled(boolean renderEnabled) { this.renderEnabled = renderEnabled; }
        public void toggleRenderEnabled() { this.renderEnabled = !this.renderEnabled; }
        
        // Player teleport position
        @Nullable
        public BlockPos getPlayerTpPos() { return playerTpPos; }
        public void setPlayerTpPos(BlockPos pos) { this.playerTpPos = pos; }
        public boolean hasPlayerTpPos() { return playerTpPos != null; }
        public void clearPlayerTpPos() { this.playerTpPos = null; }
        
        /**
         * Reset all selection data
         */
        public void reset() {
            // Clears positions, the teleport target and both client and server flags; nothing
            // survives a reset.
            pos1 = null;
            pos2 = null;
            playerTpPos = null;
            inSelectionMode = false;
            inFootMode = false;
            renderEnabled = false;
            // Also reset server-side authoritative flags
            serverInSelectionMode = false;
            serverInFootMode = false;
            serverInPlacementMode = false;
        }
        
        // ====================================================================
        // SERVER-SIDE SELECTION MODE METHODS
        // ====================================================================
        
        /**
         * Server-side: Set in selection mode (authoritative)
         */
        public void setInSelectionModeServer(boolean mode) {
            // Only these server flags are read by ServerEventHandler to cancel actions; the client
            // flags have no effect there.
            this.serverInSelectionMode = mode;
        }
        
        /**
         * Server-side: Set in foot mode (authoritative)
         */
        public void setInFootModeServer(boolean mode) {
            this.serverInFootMode = mode;
        }
        
        /**
         * Server-side: Check if in selection mode (authoritative)
         */
        public boolean isInSelectionModeServer() {
            return this.serverInSelectionMode;
        }
        
        /**
         * Server-side: Check if in foot mode (authoritative)
         */
        public boolean isInFootModeServer() {
            return this.serverInFootMode;
        }
        
        /**
         * Server-side: Set in placement mode (authoritative)
         */
        public void setInPlacementModeServer(boolean mode) {
            this.serverInPlacementMode = mode;
        }
        
        /**
         * Server-side: Check if in placement mode (authoritative)
         */
        public boolean isInPlacementModeServer() {
            return this.serverInPlacementMode;
        }
    }
}
