/*
 * Client screen that lists the blocks a saved schematic needs, with counts, and lets the player
 * enter or leave a placement mode, set a fixed anchor and confirm placement. In multiplayer the
 * constructor first checks that the server list, the local cache and the blueprint IDs agree. Only
 * then does it read the schematic NBT into a count-sorted material list and three NBT placement
 * settings. m_7856_ lays out a search box, three anchor boxes and three buttons whose enabled
 * state comes from the shared PlacementManager singleton. m_88315_ draws both panels from fields
 * filled earlier, and the mouse handlers share scrollOffset, the drag fields and the tooltip state
 * with that drawing code.
 */
package com.prinoro.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.prinoro.ModConfig;
import com.prinoro.PlacementManager;
import com.prinoro.PrinoRo;
import com.prinoro.client.SchematicCache;
import com.prinoro.client.SchematicDataProvider;
import com.prinoro.network.NetworkHandler;
import com.prinoro.network.PlaceSchematicPacket;
import com.prinoro.util.SchematicScanner;
import com.prinoro.util.ServerChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

/**
 * Deployment Paper GUI Screen
 * Shows materials list and placement settings
 */
public class DeploymentPaperGuiScreen extends Screen {
    
    /**
     * Overall panel size; m_7856_ centers it on the screen, and every other position in the class
     * is an offset from guiLeft and guiTop.
     */
    private static final int GUI_WIDTH = 360;
    private static final int GUI_HEIGHT = 240;
    // Layout constants
    private static final int LEFT_PANEL_WIDTH = 200;  // Left: material list
    /**
     * Height of one list row, used both to draw rows and to turn a click's Y offset into a row
     * index, so drawing and hit testing stay aligned only while both use this constant.
     */
    private static final int ROW_HEIGHT = 20;
    /**
     * Top-left corner of the panel, computed in m_7856_; they are zero until then, so drawing and
     * hit testing depend on m_7856_ having run.
     */
    private int guiLeft;
    private int guiTop;
    private final String schematicName;
    private Button enterModeButton;
    private Button toggleRenderButton;
    private Button confirmPlaceButton;
    private EditBox anchorXBox;
    private EditBox anchorYBox;
    private EditBox anchorZBox;
    // NBT info (read from schematic)
    private boolean nbtSaveEntities = false;
    /**
     * Placement settings read from the schematic by loadMaterials and copied into PlacementManager
     * when placement mode is entered; they keep these defaults when loading stops early or fails.
     */
    private boolean nbtPlayerTp = false;
    /**
     * Stays null unless the schematic holds a player teleport point compound.
     */
    private BlockPos nbtTpOffset = null;
    private EditBox searchBox;
    /**
     * All counted materials in count-descending order; filteredMaterials is the subset matching
     * the search text, and it is the list that is drawn, scrolled and hit-tested.
     */
    private List<MaterialEntry> allMaterials = new ArrayList<>();
    private List<MaterialEntry> filteredMaterials = new ArrayList<>();
    /**
     * Index of the first visible row in filteredMaterials, kept between 0 and size minus
     * visibleRows by the scroll and drag handlers.
     */
    private int scrollOffset = 0;
    /**
     * Fixed number of rows shown; with ROW_HEIGHT 20 the list is 160 pixels tall.
     */
    private int visibleRows = 8;
    /**
     * Set when a left click lands on the scrollbar thumb; the drag handler then measures movement
     * from dragStartY and adds the result to dragStartScrollOffset.
     */
    private boolean isDraggingScrollbar = false;
    private int dragStartY = 0;
    private int dragStartScrollOffset = 0;
    // State for the block id tooltip display
    private String clickedBlockId = null;
    /**
     * Click point where the tooltip is drawn; clickedBlockId is null while no tooltip shows and
     * otherwise holds the registry id of the last clicked row.
     */
    private int blockIdTooltipX = 0;
    private int blockIdTooltipY = 0;
    // Validation state
    private boolean validationPassed = true;
    /**
     * validationPassed starts true, so in single player, where the constructor skips validation,
     * the screen always behaves as validated; validationError is non-null only after a failed
     * check.
     */
    private String validationError = null;
    
    /**
     * Validation runs before loading, so a multiplayer blueprint that fails any check never has
     * its data read and its material list stays empty.
     */
    public DeploymentPaperGuiScreen(String schematicName) {
        super(Component.m_237115_("prinoro.gui.deployment_paper.title"));
        this.schematicName = schematicName;
        
        // Validate server blueprint (skip in single player mode)
        if (!ServerChecker.isSinglePlayer()) {
            validateBlueprint();
        }
        
        // Load materials from schematic (only if validation passed)
        if (validationPassed) {
            loadMaterials();
        }
    }
    
    /**
     * Validate that the blueprint is valid
     */
    private void validateBlueprint() {
        // Check if schematic exists on server
        Set<String> serverSchematics = new HashSet<>(SchematicCache.getServerSchematicList());
        // A schematic missing from the server list fails at once, without a data request, since
        // the server has nothing to send.
        if (!serverSchematics.contains(schematicName)) {
            validationPassed = false;
            validationError = Component.m_237110_("prinoro.gui.deployment_paper.server_missing", schematicName).getString();
            return;
        }
        
        // Check if local cache is valid
        if (!SchematicCache.isLocalCacheValid(schematicName)) {
            // A missing or invalid local cache fails this opening, and the request below fetches
            // the data so a later opening can pass.
            validationPassed = false;
            validationError = Component.m_237110_("prinoro.gui.deployment_paper.need_cache", schematicName).getString();
            // Request data for next time
            SchematicDataProvider.requestSchematicData(schematicName);
            return;
        }
        
        // Check if IDs match
        String serverID = SchematicCache.getServerBlueprintID(schematicName);
        // The ID the server reports and the ID stored with the local cached copy must both exist
        // and be equal; a missing ID on either side counts as a mismatch, and a fresh copy is
        // requested.
        String localID = SchematicScanner.getServerCacheBlueprintID(schematicName);
        if (serverID == null || localID == null || !serverID.equals(localID)) {
            validationPassed = false;
            validationError = Component.m_237110_("prinoro.gui.deployment_paper.id_mismatch", schematicName).getString();
            // Update cache
            SchematicDataProvider.requestSchematicData(schematicName);
            return;
        }
        
        // All validation passed
        validationPassed = true;
        validationError = null;
    }
    
    /**
     * Load and count all materials in the schematic
     */
    private void loadMaterials() {
        // On any early return below, allMaterials and filteredMaterials stay empty, so the list
        // shows the no-materials text instead of failing.
        try {
            CompoundTag nbt;
            
            // Single player reads the blueprint file from disk, while multiplayer uses the copy
            // held by SchematicDataProvider.
            if (ServerChecker.isSinglePlayer()) {
                // Single player: read from the blueprint file
                File schematicFile = ModConfig.getBlueprintFile(schematicName);
                if (!schematicFile.exists()) return;
                try (FileInputStream in = new FileInputStream(schematicFile)) {
                    nbt = NbtIo.m_128939_(in);
                }
            } else {
                // Multiplayer: request schematic data from server
                nbt = SchematicDataProvider.getSchematicData(schematicName);
                // With no data yet, a request is sent and loading stops; nothing in this class
                // calls loadMaterials again, so the materials appear only when the screen is
                // reopened after the data arrives.
                if (nbt == null) {
                    // Request data from server
                    SchematicDataProvider.requestSchematicData(schematicName);
                    PrinoRo.LOGGER.info("Requesting schematic data for materials: {}", schematicName);
                    return;
                }
            }
            
            // Get palette and blocks from NBT
            ListTag paletteList = nbt.m_128437_("palette", 10); // 10 = CompoundTag type
            // Each block entry refers to its block state by an index into the palette list parsed
            // below.
            ListTag blocksList = nbt.m_128437_("blocks", 10);
            
            // Get registry access from client level
            Minecraft mc = Minecraft.m_91087_();
            // The palette is resolved through the client level's block lookup, so without a loaded
            // level nothing is counted.
            if (mc.f_91073_ == null) return;
            
            // Parse palette into BlockStates
            List<BlockState> palette = new ArrayList<>();
            // palette keeps the order of paletteList, so a block entry's "state" index can be used
            // on it directly.
            for (int i = 0; i < paletteList.size(); i++) {
                CompoundTag stateTag = paletteList.m_128728_(i);
                // Read the block state with the block holder lookup
                BlockState state = NbtUtils.m_247651_(
                    mc.f_91073_.m_246945_(Registries.f_256747_), 
                    stateTag
                );
                palette.add(state);
            }
            
            // Count blocks
            Map<Block, Integer> blockCount = new HashMap<>();
            Map<Block, Boolean> isFluidMap = new HashMap<>();
            for (int i = 0; i < blocksList.size(); i++) {
                CompoundTag blockTag = blocksList.m_128728_(i);
                // Entries whose state index falls outside the palette are skipped rather than
                // counted.
                int stateIndex = blockTag.m_128451_("state");
                if (stateIndex >= 0 && stateIndex < palette.size()) {
                    BlockState state = palette.get(stateIndex);
                    // States for which m_60795_ is true and states of Blocks.f_50454_ are left out
                    // of the counts, so they never become list rows.
                    if (!state.m_60795_() && !state.m_60713_(Blocks.f_50454_)) {
                        Block block = state.m_60734_();
                        // A block counts as a fluid when m_76178_ on its fluid state is false; the
                        // flag is kept per block, so when several states of one block are counted,
                        // the last one decides.
                        boolean isFluid = !state.m_60819_().m_76178_();
                        blockCount.put(block, blockCount.getOrDefault(block, 0) + 1);
                        isFluidMap.put(block, isFluid);
                    }
                }
            }
            
            // Convert to MaterialEntry list
            allMaterials = blockCount.entrySet().stream()
                .map(entry -> new MaterialEntry(entry.getKey(), entry.getValue(), isFluidMap.getOrDefault(entry.getKey(), false)))
                .sorted((a, b) -> Integer.compare(b.count, a.count)) // Sort by count descending
                .collect(Collectors.toList());
            
            // The filtered list starts as a separate full copy, so later filtering never changes
            // allMaterials; blocks with equal counts come out of the HashMap in no defined order.
            filteredMaterials = new ArrayList<>(allMaterials);
            
            // Read NBT settings
            nbtSaveEntities = nbt.m_128471_("prinoro:Issaveentity");
            nbtPlayerTp = nbt.m_128471_("prinoro:Isplayertp");
            // The teleport point is read as integer X, Y and Z into an offset only when m_128441_
            // reports the compound; otherwise nbtTpOffset stays null.
            if (nbt.m_128441_("prinoro:playertppoint")) {
                CompoundTag tpTag = nbt.m_128469_("prinoro:playertppoint");
                nbtTpOffset = new BlockPos(tpTag.m_128451_("X"), tpTag.m_128451_("Y"), tpTag.m_128451_("Z"));
            }
            
        } catch (IOException e) {
            // A read failure leaves the lists empty and the NBT settings at their defaults; the
            // error is only printed.
            e.printStackTrace();
        }
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Centers the panel; for example a 480 by 320 screen gives guiLeft 60 and guiTop 40.
        guiLeft = (this.f_96543_ - GUI_WIDTH) / 2;
        guiTop = (this.f_96544_ - GUI_HEIGHT) / 2;
        PlacementManager manager = PlacementManager.getInstance();
        
        // Right panel area (anchor inputs at top, buttons below, NBT info at bottom)
        int rightPanelX = guiLeft + LEFT_PANEL_WIDTH + 15;
        // The right panel starts 15 pixels past the left panel and is 130 pixels wide, so each
        // 120-pixel button sits 5 pixels in from its left edge.
        int rightPanelWidth = GUI_WIDTH - LEFT_PANEL_WIDTH - 30;
        int buttonWidth = 120;
        int buttonX = rightPanelX + (rightPanelWidth - buttonWidth) / 2;
        
        // Search box at top of left panel
        searchBox = new EditBox(this.f_96547_, guiLeft + 10, guiTop + 30, 180, 18, 
            Component.m_237115_("prinoro.gui.deployment_paper.search_materials"));
        searchBox.m_257771_(Component.m_237115_("prinoro.gui.deployment_paper.search_materials"));
        // Every edit refilters the list through onSearchChanged.
        searchBox.m_94151_(this::onSearchChanged);
        this.m_142416_(searchBox);
        
        // Fixed Anchor input boxes at top of right panel
        int currentY = guiTop + 35;
        // The anchor boxes go at guiTop plus 47, below the fixed anchor label that m_88315_ draws
        // at guiTop plus 35.
        currentY += 12; // Space for title
        int boxWidth = 40;
        int boxSpacing = 5;
        // Three 40-pixel boxes with two 5-pixel gaps make 130 pixels, exactly the right panel
        // width, so boxStartX equals rightPanelX.
        int totalBoxWidth = boxWidth * 3 + boxSpacing * 2;
        int boxStartX = rightPanelX + (rightPanelWidth - totalBoxWidth) / 2;
        anchorXBox = new EditBox(this.f_96547_, boxStartX, currentY, boxWidth, 16, Component.m_237113_("X"));
        anchorXBox.m_257771_(Component.m_237113_("X"));
        // The filter limits each box to an optional minus sign followed by digits; real parsing
        // happens in tryParseFixedAnchor.
        anchorXBox.m_94153_(this::isValidCoordInput);
        this.m_142416_(anchorXBox);
        anchorYBox = new EditBox(this.f_96547_, boxStartX + boxWidth + boxSpacing, currentY, boxWidth, 16, Component.m_237113_("Y"));
        anchorYBox.m_257771_(Component.m_237113_("Y"));
        anchorYBox.m_94153_(this::isValidCoordInput);
        this.m_142416_(anchorYBox);
        anchorZBox = new EditBox(this.f_96547_, boxStartX + boxWidth * 2 + boxSpacing * 2, currentY, boxWidth, 16, Component.m_237113_("Z"));
        anchorZBox.m_257771_(Component.m_237113_("Z"));
        anchorZBox.m_94153_(this::isValidCoordInput);
        this.m_142416_(anchorZBox);
        // The three buttons follow at 25-pixel steps, at guiTop plus 71, 96 and 121, and the
        // manager's state at layout time picks each label.
        currentY += 24;
        
        // Enter/Exit Placement Mode button at center of right panel
        enterModeButton = Button.m_253074_(
            manager.isInPlacementMode() ? Component.m_237115_("prinoro.gui.deployment_paper.exit_mode") : Component.m_237115_("prinoro.gui.deployment_paper.enter_mode"),
            button -> onEnterMode()
        ).m_252987_(buttonX, currentY, buttonWidth, 20).m_253136_();
        // After a failed validation the blueprint can't be entered, only a placement mode left.
        enterModeButton.f_93623_ = validationPassed || manager.isInPlacementMode();
        this.m_142416_(enterModeButton);
        
        currentY += 25;
        
        // Toggle Render button at center of right panel
        toggleRenderButton = Button.m_253074_(
            manager.isRenderEnabled() ? Component.m_237115_("prinoro.gui.deployment_paper.disable_render") : Component.m_237115_("prinoro.gui.deployment_paper.enable_render"),
            button -> onToggleRender()
        ).m_252987_(buttonX, currentY, buttonWidth, 20).m_253136_();
        this.m_142416_(toggleRenderButton);
        // Render toggling only applies during placement mode, so the button is disabled outside
        // it; like the other buttons, its enabled state is set only in this method and is not
        // updated by the click handlers.
        toggleRenderButton.f_93623_ = manager.isInPlacementMode();
        
        currentY += 25;
        
        // Confirm Place button at center of right panel
        confirmPlaceButton = Button.m_253074_(
            Component.m_237115_("prinoro.gui.deployment_paper.confirm_place"),
            button -> onConfirmPlace()
        ).m_252987_(buttonX, currentY, buttonWidth, 20).m_253136_();
        // Confirm is enabled only for a validated blueprint with an anchor to place at, and
        // onConfirmPlace checks the anchor again.
        confirmPlaceButton.f_93623_ = validationPassed && manager.isInPlacementMode() && manager.hasAnchor();
        this.m_142416_(confirmPlaceButton);
    }
    
    /**
     * Validate coordinate input
     */
    private boolean isValidCoordInput(String text) {
        // An empty box is allowed so the player can clear it, which tryParseFixedAnchor reads as
        // no fixed anchor.
        if (text.isEmpty()) return true;
        // The pattern also accepts a lone "-", which passes here but fails parsing later.
        return text.matches("-?\\d*");
    }
    
    /**
     * Try to parse fixed anchor from input boxes
     * Returns null if no fixed anchor is set
     */
    private BlockPos tryParseFixedAnchor() {
        // Returns an anchor only when all three boxes hold integers; an empty box, a lone "-" or a
        // number too large for int gives null, and placement mode then starts without a fixed
        // anchor.
        try {
            String xStr = anchorXBox.m_94155_().trim();
            String yStr = anchorYBox.m_94155_().trim();
            String zStr = anchorZBox.m_94155_().trim();
            
            // If any box is empty, no fixed anchor is used (return null)
            if (xStr.isEmpty() || yStr.isEmpty() || zStr.isEmpty()) {
                return null;
            }
            
            int x = Integer.parseInt(xStr);
            int y = Integer.parseInt(yStr);
            int z = Integer.parseInt(zStr);
            
            return new BlockPos(x, y, z);
        } catch (NumberFormatException e) {
            return null;
        }
    }
    
    private void onSearchChanged(String searchText) {
        // Filter materials based on search text
        String lowerSearch = searchText.toLowerCase();
        // Matching is a case-insensitive substring test on the block's display name, so "brick"
        // matches "Stone Bricks".
        if (searchText.isEmpty()) {
            filteredMaterials = new ArrayList<>(allMaterials);
        } else {
            filteredMaterials = allMaterials.stream()
                .filter(entry -> entry.block.m_49954_().getString().toLowerCase().contains(lowerSearch))
                .collect(Collectors.toList());
        }
        // The scroll resets because the new list may be shorter than the old offset; without this
        // the list could start past its end.
        scrollOffset = 0;
    }
    
    private void onEnterMode() {
        PlacementManager manager = PlacementManager.getInstance();
        // Exiting needs no checks, while entering first needs the blueprint file for the current
        // game mode on disk.
        if (manager.isInPlacementMode()) {
            manager.exitPlacementMode();
        } else {
            // Check schematic exists
            File schematicFile;
            if (ServerChecker.isSinglePlayer()) {
                schematicFile = ModConfig.getClientLocalBlueprintFile(schematicName);
            } else {
                schematicFile = ModConfig.getClientServerBlueprintFile(schematicName);
            }
            // A missing file shows the player a message and keeps the screen open, while every
            // other outcome of this method closes it.
            if (!schematicFile.exists()) {
                if (f_96541_ != null && f_96541_.f_91074_ != null) {
                    f_96541_.f_91074_.m_5661_(
                        Component.m_237115_("prinoro.gui.deployment_paper.schematic_missing"), true
                    );
                }
                return;
            }
            
            // Check if fixed anchor is set
            BlockPos fixedAnchor = tryParseFixedAnchor();
            // A complete anchor from the boxes enters placement mode at that anchor; otherwise the
            // manager enters mode without one, and onConfirmPlace refuses until an anchor exists.
            if (fixedAnchor != null) {
                manager.enterPlacementModeWithAnchor(schematicName, fixedAnchor);
            } else {
                manager.enterPlacementMode(schematicName);
            }
            
            // Set NBT configs
            manager.setNbtSaveEntities(nbtSaveEntities);
            // The schematic's NBT settings are handed to the manager after mode entry; nbtTpOffset
            // may be null when the schematic had no teleport point.
            manager.setNbtPlayerTp(nbtPlayerTp);
            manager.setNbtTpOffset(nbtTpOffset);
        }
        
        // Close GUI
        this.m_7379_();
    }
    
    private void onToggleRender() {
        PlacementManager manager = PlacementManager.getInstance();
        manager.toggleRender();
        // The label is chosen after toggling, from the manager's new state, so it names the action
        // the next click will take.
        toggleRenderButton.m_93666_(
            manager.isRenderEnabled() ? Component.m_237115_("prinoro.gui.deployment_paper.disable_render") : Component.m_237115_("prinoro.gui.deployment_paper.enable_render")
        );
    }
    
    private void onConfirmPlace() {
        PlacementManager manager = PlacementManager.getInstance();
        // Checked again although the button starts disabled without an anchor, because the enabled
        // state is only computed at layout.
        if (!manager.hasAnchor()) {
            if (f_96541_ != null && f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.m_5661_(
                    Component.m_237115_("prinoro.gui.deployment_paper.no_anchor"), true
                );
            }
            return;
        }
        
        // Check schematic exists
        File schematicFile;
        // Uses the manager's schematic name, not this screen's, so the blueprint checked and
        // placed is the one in placement mode; the packet then carries that name, the anchor,
        // rotation and teleport settings, and placement mode ends once it is sent.
        if (ServerChecker.isSinglePlayer()) {
            schematicFile = ModConfig.getClientLocalBlueprintFile(manager.getSchematicName());
        } else {
            schematicFile = ModConfig.getClientServerBlueprintFile(manager.getSchematicName());
        }
        if (!schematicFile.exists()) {
            if (f_96541_ != null && f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.m_5661_(
                    Component.m_237115_("prinoro.gui.deployment_paper.schematic_missing"), true
                );
            }
            // A missing file also ends placement mode and closes the screen, since there is
            // nothing to place.
            manager.exitPlacementMode();
            this.m_7379_();
            return;
        }
        
        // Send place packet
        NetworkHandler.CHANNEL.sendToServer(new PlaceSchematicPacket(
            manager.getSchematicName(),
            manager.getAnchorPos(),
            manager.getRotation(),
            manager.isNbtPlayerTp(),
            manager.getNbtTpOffset()
        ));
        
        // Exit placement mode
        manager.exitPlacementMode();
        
        // Close GUI
        this.m_7379_();
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Layers are drawn back to front: panel and title, then either the error view or both
        // panels, then widgets, and last the tooltip.
        this.m_280273_(graphics);
        
        // Main background with border
        graphics.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xD0000000);
        // Four 2-pixel edge strips form the border over the translucent background.
        graphics.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + 2, 0xFF4A90E2);
        graphics.m_280509_(guiLeft, guiTop + GUI_HEIGHT - 2, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xFF4A90E2);
        graphics.m_280509_(guiLeft, guiTop, guiLeft + 2, guiTop + GUI_HEIGHT, 0xFF4A90E2);
        graphics.m_280509_(guiLeft + GUI_WIDTH - 2, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xFF4A90E2);
        
        // Title bar
        graphics.m_280509_(guiLeft + 2, guiTop + 2, guiLeft + GUI_WIDTH - 2, guiTop + 22, 0xFF2A5A8E);
        graphics.m_280653_(this.f_96547_, this.f_96539_, guiLeft + GUI_WIDTH / 2, guiTop + 8, 0xFFFFFF);
        
        // If validation failed, show error message and only render title
        if (!validationPassed && validationError != null) {
            // After a failed validation only the error and a close hint are drawn in the middle of
            // the panel; the list, anchor label, NBT line and schematic name are skipped.
            graphics.m_280137_(this.f_96547_, validationError, guiLeft + GUI_WIDTH / 2, guiTop + GUI_HEIGHT / 2 - 10, 0xFF5555);
            String closeHint = Component.m_237115_("prinoro.gui.close_hint").getString();
            graphics.m_280137_(this.f_96547_, closeHint, guiLeft + GUI_WIDTH / 2, guiTop + GUI_HEIGHT / 2 + 10, 0xAAAAAA);
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
            return;
        }
        
        // Vertical divider line
        graphics.m_280509_(guiLeft + LEFT_PANEL_WIDTH, guiTop + 22, guiLeft + LEFT_PANEL_WIDTH + 2, guiTop + GUI_HEIGHT - 2, 0xFF4A90E2);
        
        // Render material list (left panel)
        renderMaterialList(graphics, mouseX, mouseY);
        
        // Right panel title (fixed anchor)
        int rightPanelX = guiLeft + LEFT_PANEL_WIDTH + 15;
        // Same right panel geometry as m_7856_, so the label lines up over the anchor boxes.
        int rightPanelWidth = GUI_WIDTH - LEFT_PANEL_WIDTH - 30;
        String fixedAnchorLabel = Component.m_237115_("prinoro.gui.deployment_paper.fixed_anchor").getString();
        int labelWidth = this.f_96547_.m_92895_(fixedAnchorLabel);
        int labelX = rightPanelX + (rightPanelWidth - labelWidth) / 2;
        graphics.m_280488_(this.f_96547_, fixedAnchorLabel, labelX, guiTop + 35, 0xFFFFFF);
        
        // Calculate positions for NBT info (Y range: 240 - 55 = 185)
        int nbtInfoY = guiTop + GUI_HEIGHT - 55;
        
        // Build NBT text for centering
        String saveEntityLabel = Component.m_237115_("prinoro.gui.deployment_paper.save_entities").getString() + " ";
        // The two NBT flags are shown as check or cross marks; every piece is measured first so
        // the whole line can be centered, then drawn left to right with currentX advanced by each
        // width.
        String saveEntityStatus = nbtSaveEntities ? "√" : "×";
        String separator = "  |  ";
        String playerTpLabel = Component.m_237115_("prinoro.gui.deployment_paper.player_tp").getString() + " ";
        String playerTpStatus = nbtPlayerTp ? "√" : "×";
        
        // Calculate total width
        int totalWidth = this.f_96547_.m_92895_(saveEntityLabel) + this.f_96547_.m_92895_(saveEntityStatus) +
                        this.f_96547_.m_92895_(separator) +
                        this.f_96547_.m_92895_(playerTpLabel) + this.f_96547_.m_92895_(playerTpStatus);
        
        int startX = rightPanelX + (rightPanelWidth - totalWidth) / 2;
        int currentX = startX;
        
        // Save Entities label
        graphics.m_280488_(this.f_96547_, saveEntityLabel, currentX, nbtInfoY, 0xAAAAAA);
        currentX += this.f_96547_.m_92895_(saveEntityLabel);
        // Green marks an enabled flag and red a disabled one.
        graphics.m_280488_(this.f_96547_, saveEntityStatus, currentX, nbtInfoY, nbtSaveEntities ? 0x55FF55 : 0xFF5555);
        currentX += this.f_96547_.m_92895_(saveEntityStatus);
        
        // Separator
        graphics.m_280488_(this.f_96547_, separator, currentX, nbtInfoY, 0xAAAAAA);
        currentX += this.f_96547_.m_92895_(separator);
        
        // Player TP label
        graphics.m_280488_(this.f_96547_, playerTpLabel, currentX, nbtInfoY, 0xAAAAAA);
        currentX += this.f_96547_.m_92895_(playerTpLabel);
        graphics.m_280488_(this.f_96547_, playerTpStatus, currentX, nbtInfoY, nbtPlayerTp ? 0x55FF55 : 0xFF5555);
        
        // Schematic name near the bottom of the right panel
        String schematicText = Component.m_237110_("prinoro.gui.deployment_paper.schematic", schematicName).getString();
        int textWidth = this.f_96547_.m_92895_(schematicText);
        int textX = rightPanelX + (rightPanelWidth - textWidth) / 2;
        // Sits 15 pixels below the NBT line at guiTop plus 185, both inside the bottom of the
        // right panel.
        int textY = guiTop + GUI_HEIGHT - 40;
        graphics.m_280488_(this.f_96547_, schematicText, textX, textY, 0xFFFFAA);
        
        // Widgets are drawn after the panel text so they sit on top of it.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        
        // Render tooltip on top of everything
        if (clickedBlockId != null) {
            // The pose is pushed, lifted to depth 400 and popped, so the tooltip appears in front
            // of item icons and widgets drawn earlier and the offset does not carry into later
            // drawing.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);
            renderBlockIdTooltip(graphics, clickedBlockId, blockIdTooltipX, blockIdTooltipY);
            graphics.m_280168_().m_85849_();
        }
    }
    
    /**
     * Render the block id tooltip at the given position
     */
    private void renderBlockIdTooltip(GuiGraphics graphics, String blockId, int mouseX, int mouseY) {
        // The box is the text width plus 4 pixels of padding on each side and 16 pixels tall,
        // placed 10 pixels right of the click and vertically centered on it.
        int tooltipWidth = this.f_96547_.m_92895_(blockId) + 8;
        int tooltipHeight = 16;
        int tooltipX = mouseX + 10;
        int tooltipY = mouseY - tooltipHeight / 2;
        
        // Keep tooltip on screen
        if (tooltipX + tooltipWidth > this.f_96543_ - 5) {
            // If the box would reach within 5 pixels of the screen's right edge it flips to the
            // left of the click; for a 68-pixel box clicked at X 420 on a 480-wide screen, 430
            // plus 68 passes 475, so it starts at 342.
            tooltipX = mouseX - tooltipWidth - 10;
        }
        // The vertical checks keep a 5-pixel margin from the top and bottom edges; the bottom
        // check runs last, so on a screen too short for both it wins.
        if (tooltipY < 5) {
            tooltipY = 5;
        }
        if (tooltipY + tooltipHeight > this.f_96544_ - 5) {
            tooltipY = this.f_96544_ - tooltipHeight - 5;
        }
        
        // Tooltip background
        graphics.m_280509_(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xE0000000);
        graphics.m_280509_(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + 1, 0xFF4A90E2);
        graphics.m_280509_(tooltipX, tooltipY + tooltipHeight - 1, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xFF4A90E2);
        graphics.m_280509_(tooltipX, tooltipY, tooltipX + 1, tooltipY + tooltipHeight, 0xFF4A90E2);
        graphics.m_280509_(tooltipX + tooltipWidth - 1, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xFF4A90E2);
        
        // Tooltip text
        graphics.m_280488_(this.f_96547_, blockId, tooltipX + 4, tooltipY + 4, 0xFFFFAA);
    }
    
    private void renderMaterialList(GuiGraphics graphics, int mouseX, int mouseY) {
        int listX = guiLeft + 10;
        int listWidth = LEFT_PANEL_WIDTH - 20; // Leave margin on both sides
        // The list starts below the 18-pixel search box at guiTop plus 30 with a 5-pixel gap,
        // giving guiTop plus 53; m_6375_, m_7979_ and m_6050_ repeat this arithmetic and must
        // change with it.
        int listY = guiTop + 30 + 18 + 5; // Below search box
        int listHeight = visibleRows * ROW_HEIGHT;
        
        // Background
        graphics.m_280509_(listX, listY, listX + listWidth, listY + listHeight, 0xD0000000);
        graphics.m_280509_(listX, listY, listX + listWidth, listY + 1, 0xFF4A90E2);
        graphics.m_280509_(listX, listY + listHeight - 1, listX + listWidth, listY + listHeight, 0xFF4A90E2);
        graphics.m_280509_(listX, listY, listX + 1, listY + listHeight, 0xFF4A90E2);
        graphics.m_280509_(listX + listWidth - 1, listY, listX + listWidth, listY + listHeight, 0xFF4A90E2);
        
        // Render material entries
        renderMaterialEntries(graphics, mouseX, mouseY, filteredMaterials, scrollOffset, visibleRows,
            listX, listY, listWidth, listHeight);
        
        // Scrollbar
        if (filteredMaterials.size() > visibleRows) {
            // The scrollbar exists only when rows overflow, which also keeps maxScroll above zero
            // for the division in renderScrollbar.
            renderScrollbar(graphics, mouseX, mouseY, listY, listHeight, filteredMaterials.size(), visibleRows, scrollOffset);
        }
    }
    
    private void renderMaterialEntries(GuiGraphics graphics, int mouseX, int mouseY, 
                                       List<MaterialEntry> materials, int scrollOffset, int visibleRows,
                                       int listX, int listY, int listWidth, int listHeight) {
        if (materials.isEmpty()) {
            String emptyText = Component.m_237115_("prinoro.gui.deployment_paper.no_materials").getString();
            int textWidth = this.f_96547_.m_92895_(emptyText);
            int textX = listX + (listWidth - textWidth) / 2;
            // Centers one 9-pixel line in the list; in a 160-pixel list that is 75 pixels down.
            int textY = listY + (listHeight - 9) / 2;
            graphics.m_280488_(this.f_96547_, emptyText, textX, textY, 0x888888);
            return;
        }
        
        int startIndex = scrollOffset;
        // endIndex stops at the list size, so the last page may show fewer than visibleRows rows.
        int endIndex = Math.min(startIndex + visibleRows, materials.size());
        
        for (int i = startIndex; i < endIndex; i++) {
            MaterialEntry entry = materials.get(i);
            int rowY = listY + (i - startIndex) * ROW_HEIGHT;
            
            // Row highlight on hover
            if (mouseX >= listX && mouseX < listX + listWidth && 
                mouseY >= rowY && mouseY < rowY + ROW_HEIGHT) {
                // The highlight is inset one pixel so the list border stays visible.
                graphics.m_280509_(listX + 1, rowY, listX + listWidth - 1, rowY + ROW_HEIGHT, 0x40FFFFFF);
            }
            
            // Item/Fluid icon
            if (entry.isFluid) {
                // Render fluid using its tinted still texture
                renderFluidIcon(graphics, entry.block, listX + 2, rowY + 2, 16, 16);
            } else {
                // Render item
                try {
                    // A failure while building or drawing the icon only drops the icon; the row's
                    // name and count are still drawn.
                    ItemStack itemStack = entry.block.m_5456_().m_7968_();
                    if (!itemStack.m_41619_()) {
                        graphics.m_280480_(itemStack, listX + 2, rowY + 2);
                    }
                } catch (Exception e) {
                    // If item rendering fails, continue
                }
            }
            
            // Block name (truncated)
            String blockName = entry.block.m_49954_().getString();
            String countText = String.valueOf(entry.count);
            
            // Calculate available space for name
            int iconWidth = 20;
            int countWidth = this.f_96547_.m_92895_(countText);
            // The name gets the list width less the 20-pixel icon column, the count width and 10
            // pixels of padding; with a count 12 pixels wide that leaves 138.
            int availableNameWidth = listWidth - iconWidth - countWidth - 10;
            
            // Truncate name if it's too long
            if (this.f_96547_.m_92895_(blockName) > availableNameWidth) {
                // The name is cut 10 pixels shorter than that space before ".." is added, leaving
                // room for the dots; 138 available means text cut to 128.
                blockName = this.f_96547_.m_92834_(blockName, availableNameWidth - 10) + "..";
            }
            
            int currentX = listX + iconWidth;
            graphics.m_280488_(this.f_96547_, blockName, currentX, rowY + 6, 0xFFFFFF);
            
            // Count (right aligned)
            graphics.m_280488_(this.f_96547_, countText, listX + listWidth - countWidth - 5, rowY + 6, 0xFFFF00);
        }
    }
    
    /**
     * Render fluid block as colored square using the fluid's texture
     */
    private void renderFluidIcon(GuiGraphics graphics, Block fluidBlock, int x, int y, int width, int height) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            
            // Get fluid state and try to use fluid texture
            BlockState state = fluidBlock.m_49966_();
            // Only the state returned by m_49966_ is checked; if its fluid state reports m_76178_
            // true, no icon is drawn for the row.
            if (!state.m_60819_().m_76178_()) {
                // Get fluid still texture
                FluidState fluidState = state.m_60819_();
                IClientFluidTypeExtensions fluidTypeExtensions = 
                    IClientFluidTypeExtensions.of(fluidState);
                
                ResourceLocation stillTexture = fluidTypeExtensions.getStillTexture();
                // The still texture is looked up in the atlas keyed by InventoryMenu.f_39692_, and
                // a null sprite skips the icon.
                TextureAtlasSprite sprite = 
                    mc.m_91258_(InventoryMenu.f_39692_).apply(stillTexture);
                
                if (sprite != null) {
                    // Get tint color
                    int color = fluidTypeExtensions.getTintColor();
                    // A tint with alpha 0 is treated as fully opaque, so a tint written as plain
                    // RGB still shows; for 0x003F76E4 alpha becomes 255 and red 63/255, about
                    // 0.25.
                    int alpha = (color >> 24) & 0xFF;
                    if (alpha == 0) alpha = 255;
                    
                    float r = ((color >> 16) & 0xFF) / 255.0F;
                    float g = ((color >> 8) & 0xFF) / 255.0F;
                    float b = (color & 0xFF) / 255.0F;
                    float a = alpha / 255.0F;
                    
                    // Set color and blend mode
                    RenderSystem.setShaderColor(r, g, b, a);
                    // Blending lets the alpha take effect; it and the shader color are reset right
                    // after the sprite, because left set they would tint later drawing.
                    RenderSystem.enableBlend();
                    
                    // Render the texture
                    graphics.m_280159_(x, y, 0, width, height, sprite);
                    
                    // Reset shader color and blend
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                    RenderSystem.disableBlend();
                }
            }
        } catch (Exception e) {
            // Silently fail if fluid texture rendering fails
        }
    }
    
    private void renderScrollbar(GuiGraphics graphics, int mouseX, int mouseY,
                                 int listY, int listHeight, int totalItems, int visibleRows, int scrollOffset) {
        int listX = guiLeft + 10;
        int listWidth = LEFT_PANEL_WIDTH - 20;
        // The scrollbar is a 4-pixel column 6 pixels in from the list's right edge, inside the
        // list frame.
        int scrollbarX = listX + listWidth - 6;
        int scrollbarHeight = listHeight - 4;
        // The thumb is proportional to the visible share but at least 10 pixels tall; with 20
        // materials, 156 times 8 over 20 gives 62.
        int thumbHeight = Math.max(10, scrollbarHeight * visibleRows / totalItems);
        int maxScroll = totalItems - visibleRows;
        // The thumb moves over the free track in proportion to scrollOffset over maxScroll; with
        // 20 materials maxScroll is 12, and offset 6 puts the thumb 47 pixels below the track top.
        int thumbY = listY + 2 + (scrollbarHeight - thumbHeight) * scrollOffset / maxScroll;
        
        // Scrollbar track
        graphics.m_280509_(scrollbarX, listY + 2, scrollbarX + 4, listY + listHeight - 2, 0xFF222222);
        
        // Check if mouse is hovering over scrollbar thumb
        boolean isHovered = mouseX >= scrollbarX && mouseX < scrollbarX + 4 &&
                           mouseY >= thumbY && mouseY < thumbY + thumbHeight;
        
        // Scrollbar thumb
        int thumbColor = (isHovered || isDraggingScrollbar) ? 0xFFAAAAAA : 0xFF888888;
        graphics.m_280509_(scrollbarX, thumbY, scrollbarX + 4, thumbY + thumbHeight, thumbColor);
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go straight to super.
        if (button == 0) {
            int listX = guiLeft + 10;
            int listWidth = LEFT_PANEL_WIDTH - 20;
            
            // Check if clicked on scrollbar
            if (filteredMaterials.size() > visibleRows) {
                // Repeats the thumb arithmetic of renderScrollbar so a click hits exactly the
                // thumb that was drawn; both must change together.
                int listY = guiTop + 30 + 18 + 5;
                int listHeight = visibleRows * ROW_HEIGHT;
                int scrollbarX = listX + listWidth - 6;
                int scrollbarHeight = listHeight - 4;
                int maxScroll = filteredMaterials.size() - visibleRows;
                int thumbHeight = Math.max(10, scrollbarHeight * visibleRows / filteredMaterials.size());
                int thumbY = listY + 2 + (scrollbarHeight - thumbHeight) * scrollOffset / maxScroll;
                
                if (mouseX >= scrollbarX && mouseX < scrollbarX + 4 &&
                    mouseY >= thumbY && mouseY < thumbY + thumbHeight) {
                    // Records the starting point so m_7979_ computes the offset from the total
                    // movement rather than from each small step, and rounding does not build up.
                    isDraggingScrollbar = true;
                    dragStartY = (int)mouseY;
                    dragStartScrollOffset = scrollOffset;
                    return true;
                }
            }
            
            // Check if clicked on material list
            int listY = guiTop + 30 + 18 + 5;
            int listHeight = visibleRows * ROW_HEIGHT;
            // The right 10 pixels are left out so that a click near the scrollbar column does not
            // open a block id tooltip.
            if (mouseX >= listX && mouseX < listX + listWidth - 10 &&
                mouseY >= listY && mouseY < listY + listHeight) {
                
                // Calculate which row was clicked
                int relativeY = (int)mouseY - listY;
                // For example a click 45 pixels below listY is row 2, and with scrollOffset 5 it
                // picks entry 7.
                int rowIndex = relativeY / ROW_HEIGHT;
                int actualIndex = rowIndex + scrollOffset;
                
                // Clicks on empty rows below a short list fall through to the hide-tooltip check.
                if (actualIndex < filteredMaterials.size()) {
                    MaterialEntry entry = filteredMaterials.get(actualIndex);
                    // Get the block id from the registry
                    ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(entry.block);
                    // The id comes from the block registry, so the tooltip shows the namespaced id
                    // rather than the display name; clicking another row replaces both text and
                    // position.
                    clickedBlockId = blockId.toString();
                    blockIdTooltipX = (int)mouseX;
                    blockIdTooltipY = (int)mouseY;
                    return true;
                }
            }
            
            // If clicking elsewhere and tooltip is showing, hide it
            if (clickedBlockId != null) {
                // This click is consumed and not passed to super, so hiding the tooltip does not
                // also press a widget.
                clickedBlockId = null;
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Releasing the left button ends a drag wherever the pointer is.
        if (button == 0 && isDraggingScrollbar) {
            isDraggingScrollbar = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }
    
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isDraggingScrollbar) {
            int listY = guiTop + 30 + 18 + 5;
            int listHeight = visibleRows * ROW_HEIGHT;
            int scrollbarHeight = listHeight - 4;
            // maxScroll is positive here because a drag can only start on a thumb, which exists
            // only when the list overflows.
            int maxScroll = filteredMaterials.size() - visibleRows;
            int thumbHeight = Math.max(10, scrollbarHeight * visibleRows / filteredMaterials.size());
            
            int deltaY = (int)mouseY - dragStartY;
            // Mouse movement is scaled by maxScroll over the thumb's free track; with 20 materials
            // the track has 94 free pixels, so moving 47 pixels scrolls 6 rows, and the cast
            // truncates toward zero.
            int scrollDelta = (int)((float)deltaY / (scrollbarHeight - thumbHeight) * maxScroll);
            scrollOffset = dragStartScrollOffset + scrollDelta;
            // Clamping pins the list at its first or last page when the drag goes past either end.
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
            
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int listX = guiLeft + 10;
        int listWidth = LEFT_PANEL_WIDTH - 20;
        int listY = guiTop + 30 + 18 + 5;
        int listHeight = visibleRows * ROW_HEIGHT;
        
        // Scroll material list
        if (mouseX >= listX && mouseX < listX + listWidth &&
            mouseY >= listY && mouseY < listY + listHeight) {
            // Wheel input scrolls only when the pointer is over the list and the list overflows;
            // otherwise it goes to super.
            if (filteredMaterials.size() > visibleRows) {
                // A positive delta moves toward the top; the int cast truncates, so deltas between
                // -1 and 1 move nothing.
                scrollOffset -= (int)delta;
                scrollOffset = Math.max(0, Math.min(scrollOffset, filteredMaterials.size() - visibleRows));
                return true;
            }
        }
        
        return super.m_6050_(mouseX, mouseY, delta);
    }
    
    @Override
    public boolean m_7043_() {
        return false;
    }
    
    /**
     * Entry for a material type
     */
    private static class MaterialEntry {
        /**
         * Immutable row data: the block, how many schematic positions use it, and whether its icon
         * is drawn as a fluid.
         */
        final Block block;
        final int count;
        final boolean isFluid;
        
        MaterialEntry(Block block, int count, boolean isFluid) {
            this.block = block;
            this.count = count;
            this.isFluid = isFluid;
        }
    }
}
