package com.prinoro;

import com.prinoro.client.ClientPlacementHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.Rotation;

/**
 * The client's placement mode for a deployment paper: which blueprint is placed, where its anchor
 * is, how it is turned, and how its preview is drawn.
 */
public class PlacementManager {
    /**
     * One shared instance, so every screen and handler sees the same placement state.
     */
    private static final PlacementManager INSTANCE = new PlacementManager();

    private static final int BLOCKS_PER_CHUNK = 16;
    private static final int MIN_RENDER_DISTANCE = 1;
    private static final int MAX_RENDER_DISTANCE = 32;

    private boolean inPlacementMode = false;
    private String schematicName;
    private BlockPos anchorPos;
    private boolean anchorLocked = false;
    private Rotation rotation = Rotation.NONE;
    private boolean renderEnabled = true;
    private boolean dynamicRenderEnabled = false;
    // Preview distance in chunks
    private int renderDistance = 4;
    private Vec3i cachedSize;

    // Flags read from the blueprint by the deployment screen
    private boolean nbtSaveEntities = false;
    private boolean nbtPlayerTp = false;
    private BlockPos nbtTpOffset;

    public static PlacementManager getInstance() {
        return INSTANCE;
    }

    /**
     * Enters placement mode with no anchor; the first left click on a block sets it.
     */
    public void enterPlacementMode(String schematicName) {
        enter(schematicName, null);
    }

    /**
     * Enters placement mode at a fixed anchor, which starts locked.
     */
    public void enterPlacementModeWithAnchor(String schematicName, BlockPos anchor) {
        enter(schematicName, anchor);
    }

    private void enter(String name, BlockPos anchor) {
        // Selection mode is left first, so selection and placement are never active together.
        ClientPlacementHelper.exitSelectionModeIfActive();
        inPlacementMode = true;
        schematicName = name;
        anchorPos = anchor;
        // A given anchor starts locked; with none, it stays unlocked until setAnchorPos.
        anchorLocked = anchor != null;
        // Rotation and preview are reset on every entry, but dynamic render and render distance
        // carry over.
        rotation = Rotation.NONE;
        renderEnabled = true;
        // Clearing the renderer cache keeps the previous blueprint's preview from being drawn for
        // this one.
        ClientPlacementHelper.clearRendererCache();
        // The server's block-break guard follows this flag.
        ClientPlacementHelper.syncPlacementModeToServer(true);
    }

    /**
     * Leaves placement mode, clearing the blueprint, anchor, rotation and preview caches.
     */
    public void exitPlacementMode() {
        inPlacementMode = false;
        schematicName = null;
        anchorPos = null;
        anchorLocked = false;
        rotation = Rotation.NONE;
        // The cached size and the blueprint flags are cleared only here, not on entry.
        cachedSize = null;
        nbtSaveEntities = false;
        nbtPlayerTp = false;
        nbtTpOffset = null;
        ClientPlacementHelper.clearRendererCache();
        ClientPlacementHelper.syncPlacementModeToServer(false);
    }

    public boolean isInPlacementMode() {
        return inPlacementMode;
    }

    public String getSchematicName() {
        return schematicName;
    }

    /**
     * Sets the anchor and locks it, so later clicks leave it alone.
     */
    public void setAnchorPos(BlockPos pos) {
        anchorPos = pos;
        anchorLocked = true;
    }

    public BlockPos getAnchorPos() {
        return anchorPos;
    }

    public boolean hasAnchor() {
        return anchorPos != null;
    }

    public boolean isAnchorLocked() {
        return anchorLocked;
    }

    public void unlockAnchor() {
        anchorLocked = false;
    }

    /**
     * Moves the anchor one block in the direction.
     */
    public void moveAnchor(Direction direction) {
        // Without an anchor these moves do nothing; a locked anchor still moves.
        if (anchorPos != null) {
            anchorPos = anchorPos.m_121945_(direction);
        }
    }

    public void moveAnchorUp() {
        if (anchorPos != null) {
            anchorPos = anchorPos.m_7494_();
        }
    }

    public void moveAnchorDown() {
        if (anchorPos != null) {
            anchorPos = anchorPos.m_7495_();
        }
    }

    /**
     * Turns the blueprint a quarter clockwise.
     */
    public void rotate() {
        // Four turns bring it back to NONE.
        rotation = rotation.m_55952_(Rotation.CLOCKWISE_90);
    }

    public Rotation getRotation() {
        return rotation;
    }

    public void toggleRender() {
        renderEnabled = !renderEnabled;
    }

    public boolean isRenderEnabled() {
        return renderEnabled;
    }

    public void toggleDynamicRender() {
        dynamicRenderEnabled = !dynamicRenderEnabled;
    }

    public boolean isDynamicRenderEnabled() {
        return dynamicRenderEnabled;
    }

    public void increaseRenderDistance() {
        // Clamped to 1..32 chunks, i.e. 16..512 blocks; the default of 4 gives 64 blocks.
        renderDistance = Math.min(MAX_RENDER_DISTANCE, renderDistance + 1);
    }

    public void decreaseRenderDistance() {
        renderDistance = Math.max(MIN_RENDER_DISTANCE, renderDistance - 1);
    }

    /**
     * The dynamic preview distance in chunks.
     */
    public int getRenderDistance() {
        return renderDistance;
    }

    public int getRenderDistanceInBlocks() {
        return renderDistance * BLOCKS_PER_CHUNK;
    }

    /**
     * The blueprint's size as the renderer loaded it.
     */
    public void setCachedSize(Vec3i size) {
        cachedSize = size;
    }

    public Vec3i getCachedSize() {
        return cachedSize;
    }

    public void setNbtSaveEntities(boolean saveEntities) {
        nbtSaveEntities = saveEntities;
    }

    public void setNbtPlayerTp(boolean playerTp) {
        nbtPlayerTp = playerTp;
    }

    public boolean isNbtPlayerTp() {
        return nbtPlayerTp;
    }

    public void setNbtTpOffset(BlockPos offset) {
        nbtTpOffset = offset;
    }

    public BlockPos getNbtTpOffset() {
        return nbtTpOffset;
    }
}
