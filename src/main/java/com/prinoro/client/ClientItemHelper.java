/*
 * Provides client-only helpers that open the mod's GUI screens and fill the shovel tooltip. In
 * multiplayer, opening the blueprint paper GUI may first need the server's schematic list. The
 * helper requests the list and sets a waiting flag, and tickWaitingForGui, called each END client
 * tick from ClientEventHandler, opens the screen once the list arrives or after a timeout. Opening
 * the deployment paper checks the blueprint locally in single player or asks the server in
 * multiplayer.
 */
package com.prinoro.client;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;
import com.prinoro.SelectionManager;
import com.prinoro.client.gui.DeploymentPaperGuiScreen;
import com.prinoro.client.gui.PrinoRoPaperGuiScreen;
import com.prinoro.client.gui.ShovelGuiScreen;
import com.prinoro.network.NetworkHandler;
import com.prinoro.network.ValidateBlueprintPacket;
import com.prinoro.util.SchematicScanner;
import com.prinoro.util.ServerChecker;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 客户端物品辅助类
 */
@OnlyIn(Dist.CLIENT)
public class ClientItemHelper {

    /**
     * 打开铲子 GUI
     */
    public static void openShovelGui(SelectionManager.PlayerSelectionData data) {
        Minecraft.m_91087_().m_91152_(new ShovelGuiScreen(data));
    }

    /**
     * Set only by openPrinoRoPaperGui; cleared when the screen is opened from the tick or when
     * cancelWaiting is called.
     */
    private static boolean waitingForListToOpenGui = false;
    private static int waitingTicks = 0;
    /**
     * Limit for waitingTicks. With the check below, the GUI opens anyway on the 41st tick without
     * a list.
     */
    private static final int MAX_WAIT_TICKS = 40;
    
    /**
     * 打开蓝图纸 GUI
     * 联机模式下若尚无服务端列表，先请求列表，收到后再打开
     */
    public static void openPrinoRoPaperGui() {
        if (!ServerChecker.isSinglePlayer()) {
            // With no server list yet, the request is sent, the wait counter restarts from zero
            // and a waiting message is shown. The screen is then opened later from
            // tickWaitingForGui, not here.
            if (!SchematicCache.hasServerList()) {
                SchematicDataProvider.requestRefreshSchematicList();
                waitingForListToOpenGui = true;
                waitingTicks = 0;
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5661_(
                        Component.m_237115_("prinoro.sync.waiting_for_list"), true
                    );
                }
                PrinoRo.LOGGER.info("Waiting for schematic list before opening GUI...");
                return;
            }
            // Reached only in multiplayer with a list present; single player opens the screen
            // without this step.
            ModConfig.validateAndSyncClientServerIndex();
        }
        
        Minecraft.m_91087_().m_91152_(new PrinoRoPaperGuiScreen());
    }
    
    /**
     * 每 tick 检查是否需要打开 GUI
     */
    public static void tickWaitingForGui() {
        if (!waitingForListToOpenGui) {
            return;
        }
        
        // The counter rises before the checks. Example: ticks 1 to 40 without a list keep waiting,
        // and at tick 41 waitingTicks exceeds 40, so the screen opens.
        waitingTicks++;
        
        if (SchematicCache.hasServerList()) {
            waitingForListToOpenGui = false;
            ModConfig.validateAndSyncClientServerIndex();
            Minecraft.m_91087_().m_91152_(new PrinoRoPaperGuiScreen());
            PrinoRo.LOGGER.info("Schematic list received, opening GUI");
        } else if (waitingTicks > MAX_WAIT_TICKS) {
            waitingForListToOpenGui = false;
            // On timeout the screen opens without calling validateAndSyncClientServerIndex.
            Minecraft.m_91087_().m_91152_(new PrinoRoPaperGuiScreen());
            PrinoRo.LOGGER.warn("Timeout waiting for schematic list, opening GUI anyway");
        }
    }
    
    /**
     * 取消等待
     */
    public static void cancelWaiting() {
        waitingForListToOpenGui = false;
        waitingTicks = 0;
    }

    /**
     * 打开部署纸 GUI（直接打开，不验证）
     */
    public static void openDeploymentPaperGui(String schematicName) {
        Minecraft.m_91087_().m_91152_(new DeploymentPaperGuiScreen(schematicName));
    }
    
    /**
     * 验证蓝图后打开部署纸 GUI
     */
    public static void validateAndOpenDeploymentPaperGui(String schematicName, Player player) {
        if (ServerChecker.isSinglePlayer()) {
            // Single player checks the named schematic with SchematicScanner and reports it as
            // missing instead of opening the screen.
            if (!SchematicScanner.exists(schematicName)) {
                player.m_5661_(
                    Component.m_237115_("prinoro.gui.deployment_paper.schematic_missing"), 
                    true
                );
                return;
            }
            Minecraft.m_91087_().m_91152_(new DeploymentPaperGuiScreen(schematicName));
        } else {
            // Multiplayer does not open the screen here. It records the name as pending before
            // sending the validation request.
            ClientBlueprintValidator.setPendingValidation(schematicName);
            NetworkHandler.sendToServer(new ValidateBlueprintPacket(schematicName));
            PrinoRo.LOGGER.debug("Requested server validation for blueprint '{}'", schematicName);
        }
    }

    /**
     * 追加铲子工具提示
     */
    public static void appendShovelTooltip(List<Component> tooltip) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        
        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(mc.f_91074_.m_20148_());
        
        // Each corner shows its x, y and z, or a separate "none" line when unset.
        if (data.getPos1() != null) {
            BlockPos pos1 = data.getPos1();
            tooltip.add(Component.m_237110_("prinoro.tooltip.pos1", 
                pos1.m_123341_(), pos1.m_123342_(), pos1.m_123343_()));
        } else {
            tooltip.add(Component.m_237115_("prinoro.tooltip.pos1.none"));
        }

        if (data.getPos2() != null) {
            BlockPos pos2 = data.getPos2();
            tooltip.add(Component.m_237110_("prinoro.tooltip.pos2", 
                pos2.m_123341_(), pos2.m_123342_(), pos2.m_123343_()));
        } else {
            tooltip.add(Component.m_237115_("prinoro.tooltip.pos2.none"));
        }

        // Foot mode is listed only under active selection mode, and the red hint is appended last
        // in every case.
        if (data.isInSelectionMode()) {
            tooltip.add(Component.m_237115_("prinoro.tooltip.selection_mode_active"));
            if (data.isInFootMode()) {
                tooltip.add(Component.m_237115_("prinoro.tooltip.foot_mode_active"));
            }
        }

        tooltip.add(Component.m_237115_("prinoro.tooltip.shovel_hint").m_130940_(ChatFormatting.RED));
    }
}
