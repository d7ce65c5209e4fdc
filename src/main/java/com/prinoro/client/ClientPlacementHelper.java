/*
 * Groups client-side steps used around placement mode: leaving selection mode and notifying the
 * server, clearing both PlacementRenderer caches, and sending the placement-mode flag to the
 * server.
 */
package com.prinoro.client;

import com.prinoro.SelectionManager;
import com.prinoro.network.NetworkHandler;
import com.prinoro.network.PlacementModePacket;
import com.prinoro.network.SelectionModePacket;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 客户端放置辅助类
 */
@OnlyIn(Dist.CLIENT)
public class ClientPlacementHelper {

    /**
     * 如果当前处于选择模式，退出选择模式
     */
    public static void exitSelectionModeIfActive() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(mc.f_91074_.m_20148_());
            if (data.isInSelectionMode()) {
                // Uses the same exit sequence as a dimension change: selection mode and rendering
                // are turned off locally, then a packet goes out with both flags false.
                data.setInSelectionMode(false);
                data.setRenderEnabled(false);
                NetworkHandler.sendToServer(new SelectionModePacket(false, false));
            }
        }
    }

    /**
     * 清理渲染器缓存
     */
    public static void clearRendererCache() {
        // The placement cache and the teleport-outline cache are always cleared together.
        PlacementRenderer.clearCache();
        PlacementRenderer.clearTpOutlineCache();
    }

    /**
     * 同步放置模式状态到服务端
     */
    public static void syncPlacementModeToServer(boolean inPlacementMode) {
        // The packet carries only the flag; no position or schematic is sent.
        NetworkHandler.sendToServer(new PlacementModePacket(inPlacementMode));
    }
}
