/*
 * Prompts for a blueprint name and export options for a player's selection, then asks the server
 * to export it. m_7856_ lays out a name box, two checkboxes and two buttons around the screen
 * centre. Each edit to the name runs onNameChanged, which sets a warning that m_88315_ draws under
 * the buttons. The confirm handler, which the Enter key also reaches through m_7933_, ignores a
 * blank name. Otherwise it turns selection rendering off, works out the teleport offset, sends
 * ExportBlueprintPacket and clears the stored teleport position on the selectionData it shares
 * with the screen that opened it.
 */
package com.prinoro.client.gui;

import com.prinoro.SelectionManager;
import com.prinoro.network.ExportBlueprintPacket;
import com.prinoro.network.NetworkHandler;
import com.prinoro.util.BlueprintExporter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public class BlueprintNameInputScreen extends Screen {
    
    private final SelectionManager.PlayerSelectionData selectionData;
    private EditBox nameInput;
    private Checkbox saveEntitiesCheckbox;
    private Checkbox playerTpCheckbox;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Null means no warning is drawn. Only onNameChanged sets or clears this field.
     */
    private String warningMessage = null;
    
    public BlueprintNameInputScreen(SelectionManager.PlayerSelectionData data) {
        super(Component.m_237115_("prinoro.gui.export.name_prompt"));
        this.selectionData = data;
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        
        nameInput = new EditBox(this.f_96547_, centerX - 100, centerY - 20, 200, 20, 
            Component.m_237115_("prinoro.gui.export.name_prompt"));
        nameInput.m_94199_(50);
        // Passes onNameChanged as a method reference, so the duplicate-name check follows the
        // box's text.
        nameInput.m_94151_(this::onNameChanged);
        this.m_142416_(nameInput);
        this.m_264313_(nameInput);
        
        saveEntitiesCheckbox = new Checkbox(centerX - 100, centerY + 5, 120, 20,
            Component.m_237115_("prinoro.gui.export.save_entities"), true);
        this.m_142416_(saveEntitiesCheckbox);
        
        // The teleport checkbox starts checked only when a teleport position is stored, and the
        // same flag is written to its f_93623_ field.
        boolean hasTpPos = selectionData.hasPlayerTpPos();
        playerTpCheckbox = new Checkbox(centerX + 25, centerY + 5, 120, 20,
            Component.m_237115_("prinoro.gui.export.player_tp"), hasTpPos);
        playerTpCheckbox.f_93623_ = hasTpPos;
        this.m_142416_(playerTpCheckbox);
        
        confirmButton = Button.m_253074_(Component.m_237115_("prinoro.gui.button.confirm"), button -> {
            String name = nameInput.m_94155_().trim();
            // A blank or whitespace-only name does nothing, and the screen stays open.
            if (!name.isEmpty()) {
                selectionData.setRenderEnabled(false);
                
                // Teleport position relative to the selection's minimum corner
                BlockPos tpOffset = null;
                // The offset is computed only when the box is ticked and a position is stored;
                // otherwise the packet gets a null offset. For example, with pos1 (10,64,-5), pos2
                // (4,70,3) and tp (6,65,0), the minimum corner is (4,64,-5) and the offset is
                // (2,1,5).
                if (playerTpCheckbox.m_93840_() && selectionData.hasPlayerTpPos()) {
                    BlockPos pos1 = selectionData.getPos1();
                    BlockPos pos2 = selectionData.getPos2();
                    BlockPos tpPos = selectionData.getPlayerTpPos();
                    
                    if (pos1 != null && pos2 != null && tpPos != null) {
                        int minX = Math.min(pos1.m_123341_(), pos2.m_123341_());
                        int minY = Math.min(pos1.m_123342_(), pos2.m_123342_());
                        int minZ = Math.min(pos1.m_123343_(), pos2.m_123343_());
                        tpOffset = new BlockPos(tpPos.m_123341_() - minX, tpPos.m_123342_() - minY, tpPos.m_123343_() - minZ);
                    }
                }
                
                // The corners are sent unsorted, and the checkbox states are read at click time.
                NetworkHandler.sendToServer(new ExportBlueprintPacket(
                    selectionData.getPos1(), 
                    selectionData.getPos2(), 
                    name,
                    saveEntitiesCheckbox.m_93840_(),
                    playerTpCheckbox.m_93840_(),
                    tpOffset
                ));
                
                // The teleport position is cleared after sending, so the next export starts
                // without one.
                selectionData.clearPlayerTpPos();
                this.m_7379_();
            }
        }).m_252987_(centerX - 105, centerY + 30, 100, 20).m_253136_();
        this.m_142416_(confirmButton);
        
        cancelButton = Button.m_253074_(Component.m_237115_("prinoro.gui.button.cancel"), button -> {
            this.m_7379_();
        }).m_252987_(centerX + 5, centerY + 30, 100, 20).m_253136_();
        this.m_142416_(cancelButton);
    }
    
    /**
     * Trims the name first, so a whitespace-only name clears the warning. A name found by
     * blueprintNameExists (called with false) only produces a warning and never blocks
     * confirmation.
     */
    private void onNameChanged(String name) {
        name = name.trim();
        if (name.isEmpty()) {
            warningMessage = null;
            return;
        }
        
        boolean existsLocally = BlueprintExporter.blueprintNameExists(name, false);
        
        if (existsLocally) {
            warningMessage = Component.m_237110_("prinoro.gui.export.name_exists_local", name).getString();
        } else {
            warningMessage = null;
        }
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        
        int centerY = this.f_96544_ / 2;
        
        // The title sits at centerY - 45. The warning at centerY + 55 falls just below the
        // buttons, which span centerY + 30 to centerY + 50.
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, centerY - 45, 0xFFFFFF);
        
        if (warningMessage != null) {
            graphics.m_280137_(this.f_96547_, warningMessage, this.f_96543_ / 2, centerY + 55, 0xFFFF55);
        }
    }
    
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter confirms
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            // Enter runs the confirm button's handler, so the blank-name check still applies.
            // Returning true keeps the key from being passed to super.
            confirmButton.m_5691_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    
    @Override
    public boolean m_7043_() {
        return false;
    }
}
