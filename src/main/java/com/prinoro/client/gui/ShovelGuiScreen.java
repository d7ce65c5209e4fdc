/*
 * Shows a panel for a player's selection with both corner positions, its size and whether
 * rendering is on, plus three buttons. The first puts the shared selectionData into selection
 * mode, forces rendering on and reports the mode to the server through SelectionModePacket. The
 * second toggles rendering, but only when both corners are set. The third opens
 * BlueprintNameInputScreen with the same selectionData. m_7856_ and m_88315_ each recompute the
 * same 280 by 200 panel centred on the screen, so layout numbers must be changed in both places.
 */
package com.prinoro.client.gui;

import com.prinoro.SelectionManager;
import com.prinoro.network.NetworkHandler;
import com.prinoro.network.SelectionModePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ShovelGuiScreen extends Screen {
    
    private final SelectionManager.PlayerSelectionData selectionData;
    
    private Button selectionModeButton;
    private Button renderToggleButton;
    private Button exportButton;
    
    public ShovelGuiScreen(SelectionManager.PlayerSelectionData data) {
        super(Component.m_237115_("prinoro.gui.title"));
        this.selectionData = data;
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        int centerX = this.f_96543_ / 2;
        // This panel geometry is repeated in m_88315_; both copies have to match or the buttons
        // drift off the drawn panel.
        int panelWidth = 280;
        int panelHeight = 200;
        int panelX = centerX - panelWidth / 2;
        int panelY = this.f_96544_ / 2 - panelHeight / 2;
        
        int buttonWidth = 240;
        int buttonHeight = 24;
        int buttonX = centerX - buttonWidth / 2;
        // Buttons sit 95, 125 and 155 pixels below the panel top and are 24 tall, so the last one
        // ends at 179, inside the 200-pixel panel.
        int firstButtonY = panelY + 95;
        int buttonSpacing = 30;
        
        selectionModeButton = Button.m_253074_(
            Component.m_237115_("prinoro.gui.button.enter_selection"),
            button -> {
                selectionData.setInSelectionMode(true);
                // Rendering is switched on when entering selection mode, so the selection is drawn
                // while it is being made.
                if (!selectionData.isRenderEnabled()) {
                    selectionData.setRenderEnabled(true);
                }
                // The packet carries true plus the current foot-mode flag from selectionData.
                NetworkHandler.sendToServer(new SelectionModePacket(true, selectionData.isInFootMode()));
                this.m_7379_();
            })
            .m_252987_(buttonX, firstButtonY, buttonWidth, buttonHeight)
            .m_253136_();
        this.m_142416_(selectionModeButton);
        
        renderToggleButton = Button.m_253074_(
            getRenderButtonText(),
            button -> {
                // Without both corners the toggle leaves render state unchanged and sends a
                // message to f_96541_.f_91074_. The message is skipped when either of these is
                // null.
                if (!selectionData.hasBothPositions()) {
                    if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                        this.f_96541_.f_91074_.m_213846_(
                            Component.m_237115_("prinoro.gui.error.missing_positions"));
                    }
                    return;
                }
                selectionData.toggleRenderEnabled();
                // The label is chosen by getRenderButtonText when the button is built, so it is
                // refreshed here after each toggle.
                updateRenderButton();
            })
            .m_252987_(buttonX, firstButtonY + buttonSpacing, buttonWidth, buttonHeight)
            .m_253136_();
        this.m_142416_(renderToggleButton);
        
        exportButton = Button.m_253074_(
            Component.m_237115_("prinoro.gui.button.export"),
            button -> {
                Minecraft.m_91087_().m_91152_(new BlueprintNameInputScreen(selectionData));
            })
            .m_252987_(buttonX, firstButtonY + buttonSpacing * 2, buttonWidth, buttonHeight)
            .m_253136_();
        // f_93623_ is set from hasBothPositions only when the widgets are built; it is not
        // re-evaluated while the screen stays open.
        exportButton.f_93623_ = selectionData.hasBothPositions();
        this.m_142416_(exportButton);
    }
    
    private Component getRenderButtonText() {
        if (selectionData.isRenderEnabled()) {
            return Component.m_237115_("prinoro.gui.button.disable_render");
        } else {
            return Component.m_237115_("prinoro.gui.button.enable_render");
        }
    }
    
    private void updateRenderButton() {
        if (renderToggleButton != null) {
            renderToggleButton.m_93666_(getRenderButtonText());
        }
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        
        int centerX = this.f_96543_ / 2;
        int panelWidth = 280;
        int panelHeight = 200;
        int panelX = centerX - panelWidth / 2;
        int panelY = this.f_96544_ / 2 - panelHeight / 2;
        
        // A translucent fill comes first, then four 2-pixel strips for the top, bottom, left and
        // right border.
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xD0000000);
        
        int borderColor = 0xFF4A90E2;
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + 2, borderColor);
        graphics.m_280509_(panelX, panelY + panelHeight - 2, panelX + panelWidth, panelY + panelHeight, borderColor);
        graphics.m_280509_(panelX, panelY, panelX + 2, panelY + panelHeight, borderColor);
        graphics.m_280509_(panelX + panelWidth - 2, panelY, panelX + panelWidth, panelY + panelHeight, borderColor);
        
        // A 24-pixel title band sits inside the border, and the title is drawn at panelY + 10
        // within it.
        graphics.m_280509_(panelX + 2, panelY + 2, panelX + panelWidth - 2, panelY + 26, 0xFF2A5A8E);
        
        graphics.m_280653_(this.f_96547_, this.f_96539_, centerX, panelY + 10, 0xFFFFFF);
        
        // A 1-pixel divider sits under the title band.
        graphics.m_280509_(panelX + 10, panelY + 28, panelX + panelWidth - 10, panelY + 29, 0xFF4A90E2);
        
        int infoY = panelY + 38;
        int leftMargin = panelX + 20;
        
        // Each corner shows in green with its coordinates, or in red with a placeholder when null.
        // The rows are 14 pixels apart.
        if (selectionData.getPos1() != null) {
            String pos1Text = Component.m_237110_("prinoro.gui.pos1",
                selectionData.getPos1().m_123341_(),
                selectionData.getPos1().m_123342_(),
                selectionData.getPos1().m_123343_()).getString();
            graphics.m_280488_(this.f_96547_, pos1Text, leftMargin, infoY, 0x55FF55);
        } else {
            String pos1Text = Component.m_237115_("prinoro.gui.pos1.none").getString();
            graphics.m_280488_(this.f_96547_, pos1Text, leftMargin, infoY, 0xFF8888);
        }
        
        if (selectionData.getPos2() != null) {
            String pos2Text = Component.m_237110_("prinoro.gui.pos2",
                selectionData.getPos2().m_123341_(),
                selectionData.getPos2().m_123342_(),
                selectionData.getPos2().m_123343_()).getString();
            graphics.m_280488_(this.f_96547_, pos2Text, leftMargin, infoY + 14, 0x55FF55);
        } else {
            String pos2Text = Component.m_237115_("prinoro.gui.pos2.none").getString();
            graphics.m_280488_(this.f_96547_, pos2Text, leftMargin, infoY + 14, 0xFF8888);
        }
        
        if (selectionData.hasBothPositions()) {
            // Sizes count both corner blocks, hence + 1, and abs makes corner order irrelevant.
            // For example, x = 4 and x = 10 give 7.
            int sizeX = Math.abs(selectionData.getPos2().m_123341_() - selectionData.getPos1().m_123341_()) + 1;
            int sizeY = Math.abs(selectionData.getPos2().m_123342_() - selectionData.getPos1().m_123342_()) + 1;
            int sizeZ = Math.abs(selectionData.getPos2().m_123343_() - selectionData.getPos1().m_123343_()) + 1;
            
            String sizeText = Component.m_237110_("prinoro.gui.size", sizeX, sizeY, sizeZ).getString();
            graphics.m_280488_(this.f_96547_, sizeText, leftMargin, infoY + 28, 0xFFDD55);
        }
        
        int statusY = infoY + 48;
        // The filled or hollow circle, its colour and the status text all follow isRenderEnabled.
        String statusIcon = selectionData.isRenderEnabled() ? "\u25cf" : "\u25cb";
        int statusColor = selectionData.isRenderEnabled() ? 0x55FF55 : 0xFF5555;
        String statusText = selectionData.isRenderEnabled() ? 
            Component.m_237115_("prinoro.gui.render_status_on").getString() :
            Component.m_237115_("prinoro.gui.render_status_off").getString();
        
        graphics.m_280488_(this.f_96547_, statusIcon + " " + statusText, leftMargin, statusY, statusColor);
        
        // super is called after the panel fill, so the buttons are drawn on top of it.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    
    @Override
    public boolean m_7043_() {
        return false;
    }
}
