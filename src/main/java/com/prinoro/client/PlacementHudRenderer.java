/*
 * While PlacementManager reports placement mode, draws an FPS readout at the top right. Down the
 * left edge it draws a title with the anchor coordinates and lock state, the rotated player
 * teleport point when one applies, the key hints, the rotation angle and the render state. A
 * wasInMode flag detects the first frame after entering the mode; that frame clears the
 * change-tracking fields and rebuilds the translated hints, so they show the current key bindings.
 * Later frames rebuild the rotation, render, anchor and teleport texts only when the value they
 * show changes, and the FPS text at most about once a second.
 */
package com.prinoro.client;

import com.prinoro.PlacementManager;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Rotation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 放置模式HUD渲染 - 显示快捷键提示
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class PlacementHudRenderer {

    /**
     * The FPS line sits PADDING from the top and right edges, and the left column starts PADDING
     * from the top and left.
     */
    private static final int PADDING = 10;
    private static final int LINE_HEIGHT = 10;
    private static final int TEXT_COLOR = 0xFFFFFF;

    // 文本缓存
    private static String[] staticTexts = null;
    private static String fpsText = "";
    /**
     * Starting at 0 makes the first frame fill fpsText; after that it refreshes only when more
     * than a second has passed.
     */
    private static long lastFpsTime = 0;
    /**
     * This is false after any frame outside placement mode, so the next frame in the mode rebuilds
     * the caches.
     */
    private static boolean wasInMode = false;

    // 动态文本缓存
    private static BlockPos lastAnchor = null;
    private static String anchorText = "";
    private static Rotation lastRotation = null;
    private static String rotationText = "";
    /**
     * A value of -1 forces renderStateText to be built on the first frame after each mode entry,
     * unless the distance itself is -1.
     */
    private static int lastRenderDist = -1;
    private static boolean lastDynamic = false;
    private static String renderStateText = "";
    // 玩家传送点缓存
    private static BlockPos lastTpWorldPos = null;
    private static String tpPosText = "";
    private static String tpLabel = null; // 缓存传送点标签
    
    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            return;
        }
        
        PlacementManager manager = PlacementManager.getInstance();
        if (!manager.isInPlacementMode()) {
            // Clearing the flag on the way out makes re-entry rebuild every text.
            wasInMode = false;
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        
        GuiGraphics gg = event.getGuiGraphics();
        Font font = mc.f_91062_;
        
        // 检测进入模式并缓存静态文本
        if (!wasInMode) {
            wasInMode = true;
            lastAnchor = null;
            lastRotation = null;
            lastRenderDist = -1;
            lastTpWorldPos = null;
            tpPosText = "";
            
            // 缓存传送点标签
            tpLabel = Component.m_237115_("prinoro.hud.player_tp_pos").getString();
            
            // Index 0 is the title, and indices 1 to 13 are the hints drawn in order by the loop
            // below, so the array size and the loop bound must change together.
            staticTexts = new String[14];
            staticTexts[0] = Component.m_237115_("prinoro.hud.placement_mode").getString();
            staticTexts[1] = Component.m_237115_("prinoro.hud.left_click").getString();
            staticTexts[2] = Component.m_237115_("prinoro.hud.right_click").getString();
            staticTexts[3] = getKeyBindText(ModKeyBindings.MOVE_EAST);
            staticTexts[4] = getKeyBindText(ModKeyBindings.MOVE_WEST);
            staticTexts[5] = getKeyBindText(ModKeyBindings.MOVE_SOUTH);
            staticTexts[6] = getKeyBindText(ModKeyBindings.MOVE_NORTH);
            staticTexts[7] = getKeyBindText(ModKeyBindings.MOVE_UP);
            staticTexts[8] = getKeyBindText(ModKeyBindings.MOVE_DOWN);
            staticTexts[9] = getKeyBindText(ModKeyBindings.ROTATE);
            staticTexts[10] = getKeyBindText(ModKeyBindings.INCREASE_RENDER_DISTANCE);
            staticTexts[11] = getKeyBindText(ModKeyBindings.DECREASE_RENDER_DISTANCE);
            staticTexts[12] = getKeyBindText(ModKeyBindings.TOGGLE_DYNAMIC_RENDER);
            staticTexts[13] = getKeyBindText(ModKeyBindings.EXIT_PLACEMENT_MODE);
        }
        
        // 检查旋转状态变化
        Rotation rot = manager.getRotation();
        // lastRotation is null after entry, so the first frame always builds this text. Any value
        // other than NONE, CLOCKWISE_90 or CLOCKWISE_180 is shown as 270°.
        if (rot != lastRotation) {
            lastRotation = rot;
            String angle = rot == Rotation.NONE ? "0°" : 
                          rot == Rotation.CLOCKWISE_90 ? "90°" : 
                          rot == Rotation.CLOCKWISE_180 ? "180°" : "270°";
            rotationText = Component.m_237110_("prinoro.hud.rotation", angle).getString();
        }
        
        // 检查渲染状态变化
        boolean isDynamic = manager.isDynamicRenderEnabled();
        int dist = manager.getRenderDistance();
        // Rebuilt when either the dynamic flag or the distance changes, although the static text
        // ignores the distance.
        if (isDynamic != lastDynamic || dist != lastRenderDist) {
            lastDynamic = isDynamic;
            lastRenderDist = dist;
            renderStateText = isDynamic 
                ? Component.m_237110_("prinoro.hud.dynamic_render", dist).getString()
                : Component.m_237115_("prinoro.hud.static_render").getString();
        }
        
        // FPS更新
        long now = System.currentTimeMillis();
        // Updates need strictly more than 1000 ms between them, measured on the wall clock.
        if (now - lastFpsTime > 1000) {
            lastFpsTime = now;
            fpsText = "FPS: " + mc.m_260875_();
        }
        
        int screenWidth = mc.m_91268_().m_85445_();
        
        // 右上角FPS
        gg.m_280056_(font, fpsText, 
            screenWidth - font.m_92895_(fpsText) - PADDING, PADDING, TEXT_COLOR, false);
        
        // 左上角信息
        int x = PADDING;
        int y = PADDING;
        
        // 标题
        gg.m_280056_(font, staticTexts[0], x, y, 0xFFFF00, false);
        // titleEndX marks where the next header piece starts, so the anchor coordinates and the
        // lock label are appended on the title's own line.
        int titleEndX = x + font.m_92895_(staticTexts[0]);
        
        // 如果有锚点，在标题后显示绝对坐标
        if (manager.hasAnchor()) {
            BlockPos anchor = manager.getAnchorPos();
            // getAnchorPos is read only after hasAnchor holds, and anchorText is reformatted only
            // when the anchor moves.
            if (!anchor.equals(lastAnchor)) {
                lastAnchor = anchor;
                anchorText = String.format(" [%d, %d, %d]", 
                    anchor.m_123341_(), anchor.m_123342_(), anchor.m_123343_());
            }
            gg.m_280056_(font, anchorText, titleEndX, y, 0x00FFFF, false);
            titleEndX += font.m_92895_(anchorText);
            
            // 如果锚点被锁定，显示锁定状态
            if (manager.isAnchorLocked()) {
                // Unlike the other texts, this label is translated again on every frame it shows.
                String lockedText = " " + Component.m_237115_("prinoro.hud.anchor_locked").getString();
                gg.m_280056_(font, lockedText, titleEndX, y, 0xFF5555, false);
            }
        }
        // The header is followed by 15 pixels instead of the usual 10.
        y += LINE_HEIGHT + 5;  // 标题与第一行之间增加5像素间距
        
        // 显示玩家传送点（如果在TP模式且设置了TP偏移）
        if (manager.isNbtPlayerTp() && manager.hasAnchor() && manager.getNbtTpOffset() != null) {
            BlockPos anchor = manager.getAnchorPos();
            BlockPos offset = manager.getNbtTpOffset();
            Rotation currentRot = manager.getRotation();

            // 应用旋转变换到偏移量
            int ox = offset.m_123341_();
            int oz = offset.m_123343_();
            int rotatedX, rotatedZ;

            // Rotates the stored offset around the anchor in the horizontal plane to match the
            // current rotation; Y is left alone. For an offset with x 3 and z 1, CLOCKWISE_90
            // gives (-1, 3), CLOCKWISE_180 gives (-3, -1) and COUNTERCLOCKWISE_90 gives (1, -3).
            switch (currentRot) {
                case CLOCKWISE_90:
                    rotatedX = -oz;
                    rotatedZ = ox;
                    break;
                case CLOCKWISE_180:
                    rotatedX = -ox;
                    rotatedZ = -oz;
                    break;
                case COUNTERCLOCKWISE_90:
                    rotatedX = oz;
                    rotatedZ = -ox;
                    break;
                case NONE:
                default:
                    rotatedX = ox;
                    rotatedZ = oz;
                    break;
            }

            // The rotated X and Z and the unrotated Y are combined with the anchor, and the text
            // is reformatted only when the resulting point changes.
            BlockPos tpWorldPos = anchor.m_7918_(rotatedX, offset.m_123342_(), rotatedZ);
            if (!tpWorldPos.equals(lastTpWorldPos)) {
                lastTpWorldPos = tpWorldPos;
                tpPosText = String.format(" [%d, %d, %d]",
                    tpWorldPos.m_123341_(), tpWorldPos.m_123342_(), tpWorldPos.m_123343_());
            }
            // 显示传送点标签和坐标（黄色）
            gg.m_280056_(font, tpLabel, x, y, 0xFFFF00, false);
            int labelWidth = font.m_92895_(tpLabel);
            gg.m_280056_(font, tpPosText, x + labelWidth, y, 0xFFFF55, false);
            // The teleport line gets 2 extra pixels below it.
            y += LINE_HEIGHT + 2;
        }
        
        // 渲染静态提示
        for (int i = 1; i <= 13; i++) {
            // Index 0, the title, is skipped, and each hint takes one LINE_HEIGHT row.
            gg.m_280056_(font, staticTexts[i], x, y, TEXT_COLOR, false);
            y += LINE_HEIGHT;
        }
        
        // 旋转状态
        gg.m_280056_(font, rotationText, x, y, 0xFFFF00, false);
        y += LINE_HEIGHT;
        
        // 渲染状态
        int stateColor = isDynamic ? 0x00FF00 : 0xAAAAAA;
        // The final line does not advance y.
        gg.m_280056_(font, renderStateText, x, y, stateColor, false);
    }
    
    /**
     * Joins the translated name of the mapping with its current key text in parentheses. It is
     * called only on mode entry, so each hint keeps the key that was bound at that moment.
     */
    private static String getKeyBindText(KeyMapping key) {
        return Component.m_237115_(key.m_90860_()).getString() + " (" + 
               key.m_90863_().getString() + ")";
    }
}
