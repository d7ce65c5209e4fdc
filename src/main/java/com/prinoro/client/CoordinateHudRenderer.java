/*
 * Draws a right-aligned column of selection info at the top right of the screen after the hotbar
 * overlay. It draws only for a local player who holds the shovel item or is in selection mode, and
 * only once at least one corner is set. Each frame it reads the player's record from
 * SelectionManager and stacks lines downward: corner 1, corner 2, box size, teleport point, mode
 * label, render toggle and key hints. Fixed labels are translated once, and coordinate lines are
 * rebuilt only when the position they show changes. The column starts lower while placement or
 * selection mode is on, to clear the FPS line that PlacementHudRenderer draws at the same corner
 * in placement mode.
 */
package com.prinoro.client;

import com.prinoro.PlacementManager;
import com.prinoro.PrinoRo;
import com.prinoro.SelectionManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 全功能HUD渲染 - 包含坐标显示和操作提示
 */
@Mod.EventBusSubscriber(modid = PrinoRo.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CoordinateHudRenderer {
    
    // 文本缓存
    private static String modeText = null;
    /**
     * These are set together with modeText on the first frame the HUD draws. A null modeText is
     * the only check, so the six labels are built in one pass and then kept, including the key
     * names written into the two hint strings.
     */
    private static String renderOnText = null;
    private static String renderOffText = null;
    private static String exportHintText = null;
    private static String saveTpHintText = null;
    private static String exitHintText = null;
    
    // 动态文本缓存
    private static BlockPos lastPos1 = null;
    /**
     * Besides holding the last corner 2 shown, a null here forces pos2Text and sizeText to be
     * rebuilt, which the corner 1 branch relies on.
     */
    private static BlockPos lastPos2 = null;
    private static BlockPos lastTpPos = null;
    /**
     * These start empty, and sizeText stays empty until both corners have been seen, which keeps
     * the size line hidden until then.
     */
    private static String pos1Text = "";
    private static String pos2Text = "";
    private static String sizeText = "";
    private static String tpPosText = "";
    
    /**
     * Fires for every overlay's post event but acts only for the hotbar one, so the column is
     * drawn once per frame. It returns early when there is no player, when there is neither shovel
     * nor selection mode, or when no corner is set.
     */
    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        
        // 检查玩家是否手持铲子或在选择模式
        boolean holdingShovel = player.m_21205_().m_41720_() == PrinoRo.GETBUILDINGS_SHOVEL.get() ||
                               player.m_21206_().m_41720_() == PrinoRo.GETBUILDINGS_SHOVEL.get();
        
        // One record per player supplies the corners, the mode flag, the teleport point and the
        // render flag used below.
        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(player.m_20148_());
        boolean inSelectionMode = data.isInSelectionMode();
        
        // 如果不在选择模式且没有手持铲子，不显示
        if (!holdingShovel && !inSelectionMode) {
            return;
        }
        
        // 如果没有任何点，不显示
        BlockPos pos1 = data.getPos1();
        BlockPos pos2 = data.getPos2();
        // With only one corner set the HUD still shows and lists that corner alone.
        if (pos1 == null && pos2 == null) {
            return;
        }
        
        GuiGraphics guiGraphics = event.getGuiGraphics();
        Font font = mc.f_91062_;
        
        // 初始化静态文本缓存
        if (modeText == null) {
            modeText = Component.m_237115_("prinoro.hud.selection_mode").getString();
            renderOnText = Component.m_237115_("prinoro.hud.render_enabled").getString();
            renderOffText = Component.m_237115_("prinoro.hud.render_disabled").getString();
            exportHintText = Component.m_237115_("prinoro.hud.export_hint").getString();
            // The key text is read only on this first pass, so the hint shows the binding as it
            // was at the first draw.
            saveTpHintText = Component.m_237110_("prinoro.hud.save_tp_hint",
                ModKeyBindings.SAVE_PLAYER_TP_POS.m_90863_().getString()).getString();
            exitHintText = Component.m_237110_("prinoro.hud.exit_hint", ModKeyBindings.EXIT_SELECTION_MODE.m_90863_().getString()).getString();
        }
        
        // 获取屏幕尺寸
        int screenWidth = mc.m_91268_().m_85445_();
        
        // 绘制位置
        final int padding = 10;
        final int lineHeight = 10;
        int yOffset = padding;
        
        // 检查是否有FPS显示（需要为FPS留出空间）
        boolean hasFpsRow = (inSelectionMode || PlacementManager.getInstance().isInPlacementMode());
        // Starts 15 pixels lower (row 25 instead of 10) while selection or placement mode is on,
        // which leaves the top row free for the FPS text PlacementHudRenderer draws at y 10 in
        // placement mode.
        if (hasFpsRow) {
            yOffset = padding + 15;
        }
        
        // 渲染pos1（如果有）
        if (pos1 != null) {
            // Corner 1 is handled before corner 2, so clearing lastPos2 makes the corner 2 branch
            // in this same frame rebuild pos2Text and remeasure the size against the new corner 1.
            if (!pos1.equals(lastPos1)) {
                lastPos1 = pos1;
                pos1Text = Component.m_237110_("prinoro.hud.pos1", pos1.m_123341_(), pos1.m_123342_(), pos1.m_123343_()).getString();
                // pos1变化时尺寸文本也需重新计算
                lastPos2 = null;
            }
            // Right-aligned as x = screenWidth - font.m_92895_(text) - padding. With screenWidth
            // 320 and m_92895_ giving 60, the line starts at x 250; every later line uses the same
            // formula.
            int x1 = screenWidth - font.m_92895_(pos1Text) - padding;
            guiGraphics.m_280056_(font, pos1Text, x1, yOffset, 0x00FF00, false);
            yOffset += lineHeight;
        } else {
            // Forgetting corner 1 makes its text rebuild when a corner 1 comes back, even at the
            // same position.
            lastPos1 = null;
        }
        
        // 渲染pos2（如果有）
        if (pos2 != null) {
            if (!pos2.equals(lastPos2)) {
                lastPos2 = pos2;
                pos2Text = Component.m_237110_("prinoro.hud.pos2", pos2.m_123341_(), pos2.m_123342_(), pos2.m_123343_()).getString();
                // 更新尺寸文本
                if (pos1 != null) {
                    // Sizes count blocks inclusively: corners (0, 64, 0) and (4, 60, 9) give 5 x 5
                    // x 10, and equal corners give 1 x 1 x 1.
                    int sizeX = Math.abs(pos2.m_123341_() - pos1.m_123341_()) + 1;
                    int sizeY = Math.abs(pos2.m_123342_() - pos1.m_123342_()) + 1;
                    int sizeZ = Math.abs(pos2.m_123343_() - pos1.m_123343_()) + 1;
                    sizeText = Component.m_237110_("prinoro.hud.size", sizeX, sizeY, sizeZ).getString();
                }
            }
            int x2 = screenWidth - font.m_92895_(pos2Text) - padding;
            guiGraphics.m_280056_(font, pos2Text, x2, yOffset, 0x00FF00, false);
            yOffset += lineHeight;
        }
        
        // 渲染尺寸（如果两个点都有）
        if (data.hasBothPositions() && !sizeText.isEmpty()) {
            // Drawn only when the record has both corners and sizeText is non-empty, which is the
            // case once a pair has been measured.
            int xSize = screenWidth - font.m_92895_(sizeText) - padding;
            guiGraphics.m_280056_(font, sizeText, xSize, yOffset, 0xFFFF55, false);
            yOffset += lineHeight;
        }
        
        // 渲染玩家传送坐标（如果设置了）
        BlockPos tpPos = data.getPlayerTpPos();
        if (tpPos != null) {
            // Uses the same change check as the corners, so this translated line is rebuilt only
            // when the saved teleport point moves.
            if (!tpPos.equals(lastTpPos)) {
                lastTpPos = tpPos;
                tpPosText = Component.m_237110_("prinoro.hud.tp_pos", tpPos.m_123341_(), tpPos.m_123342_(), tpPos.m_123343_()).getString();
            }
            int xTp = screenWidth - font.m_92895_(tpPosText) - padding;
            guiGraphics.m_280056_(font, tpPosText, xTp, yOffset, 0xFFFF00, false);
            yOffset += lineHeight;
        }
        
        // 渲染模式提示（只有在选择模式下才显示）
        if (inSelectionMode) {
            int xMode = screenWidth - font.m_92895_(modeText) - padding;
            guiGraphics.m_280056_(font, modeText, xMode, yOffset, 0x55FFFF, false);
            yOffset += lineHeight;
        }

        // 渲染开关状态
        String renderText = data.isRenderEnabled() ? renderOnText : renderOffText;
        // The render toggle line is drawn whenever the HUD shows, also outside selection mode, in
        // one color for on and another for off.
        int renderColor = data.isRenderEnabled() ? 0x55FF55 : 0xFF5555;
        int xRender = screenWidth - font.m_92895_(renderText) - padding;
        guiGraphics.m_280056_(font, renderText, xRender, yOffset, renderColor, false);
        yOffset += lineHeight;

        // 渲染操作提示（只有在选择模式下才显示）
        if (inSelectionMode) {
            // 导出提示
            int xExport = screenWidth - font.m_92895_(exportHintText) - padding;
            guiGraphics.m_280056_(font, exportHintText, xExport, yOffset, 0xFFFFAA, false);
            yOffset += lineHeight;

            // Save TP提示
            int xSaveTp = screenWidth - font.m_92895_(saveTpHintText) - padding;
            guiGraphics.m_280056_(font, saveTpHintText, xSaveTp, yOffset, 0xAAAAAA, false);
            yOffset += lineHeight;

            // Exit提示
            int xExit = screenWidth - font.m_92895_(exitHintText) - padding;
            // The last hint does not advance yOffset because nothing is drawn below it.
            guiGraphics.m_280056_(font, exitHintText, xExit, yOffset, 0xAAAAAA, false);
        }
    }
}
