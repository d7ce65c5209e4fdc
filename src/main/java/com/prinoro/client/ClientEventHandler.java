/*
 * Handles client-side Forge events for the tool-driven selection and placement workflows. Clicks
 * made while holding the shovel record selection corners in the local player's SelectionManager
 * data. A middle click toggles foot mode and reports it to the server, and clicks with the
 * deployment paper move the PlacementManager anchor. Three END-phase client tick handlers poll the
 * key mappings for both modes, count down a delayed schematic-list request after login, and leave
 * both modes when the level's dimension changes. Logout exits placement mode, resets selection
 * data and clears the schematic cache.
 */
package com.prinoro.client;

import com.prinoro.PlacementManager;
import com.prinoro.PrinoRo;
import com.prinoro.SelectionManager;
import com.prinoro.network.NetworkHandler;
import com.prinoro.network.SelectionModePacket;
import com.prinoro.util.ServerChecker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * 客户端事件处理器
 * 拆分为选择事件处理和放置事件处理两部分
 */
@Mod.EventBusSubscriber(modid = PrinoRo.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEventHandler {

    // ===== 选择事件处理 =====

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // The event can concern any player entity, so comparing m_20148_ values with the local
        // player's keeps only the local player's own clicks.
        LocalPlayer clientPlayer = Minecraft.m_91087_().f_91074_;
        if (clientPlayer == null || !clientPlayer.m_20148_().equals(event.getEntity().m_20148_())) {
            return;
        }

        if (!isHoldingShovel(clientPlayer)) {
            return;
        }

        // Corner clicks act only in selection mode; outside it the event is left uncancelled and
        // proceeds normally.
        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(clientPlayer.m_20148_());
        if (data.isInSelectionMode()) {
            BlockPos targetPos;
            // In foot mode, corner 1 is the player's own BlockPos from m_20183_ and the clicked
            // block is ignored.
            if (data.isInFootMode()) {
                targetPos = clientPlayer.m_20183_();
            } else {
                targetPos = event.getPos();
            }
            data.setPos1(targetPos);
            PrinoRo.LOGGER.info("Player {} set position 1 to {}", clientPlayer.m_7755_().getString(), targetPos);
            // Cancelling stops the click from going on to act on the block while the click serves
            // as selection input.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLeftClickAir(PlayerInteractEvent.LeftClickEmpty event) {
        LocalPlayer clientPlayer = Minecraft.m_91087_().f_91074_;
        if (clientPlayer == null) {
            return;
        }

        if (!isHoldingShovel(clientPlayer)) {
            return;
        }

        // With no block targeted there is nothing to pick outside foot mode, so an air click sets
        // corner 1 only when foot mode is on.
        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(clientPlayer.m_20148_());
        if (data.isInSelectionMode() && data.isInFootMode()) {
            BlockPos targetPos = clientPlayer.m_20183_();
            data.setPos1(targetPos);
            PrinoRo.LOGGER.info("Player {} set position 1 to {} (foot mode, air click)", clientPlayer.m_7755_().getString(), targetPos);
        }
    }

    @SubscribeEvent
    public static void onRightClickAir(PlayerInteractEvent.RightClickEmpty event) {
        LocalPlayer clientPlayer = Minecraft.m_91087_().f_91074_;
        if (clientPlayer == null) {
            return;
        }

        if (!isHoldingShovel(clientPlayer)) {
            return;
        }

        // Mirrors the left-click air handler, but sets corner 2.
        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(clientPlayer.m_20148_());
        if (data.isInSelectionMode() && data.isInFootMode()) {
            BlockPos targetPos = clientPlayer.m_20183_();
            data.setPos2(targetPos);
            PrinoRo.LOGGER.info("Player {} set position 2 to {} (foot mode, air click)", clientPlayer.m_7755_().getString(), targetPos);
        }
    }

    @SubscribeEvent
    public static void onMouseClick(InputEvent.MouseButton event) {
        // Only a press of the middle button counts, so the release does not toggle a second time.
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            return;
        }

        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }

        LocalPlayer clientPlayer = Minecraft.m_91087_().f_91074_;
        if (clientPlayer == null) {
            return;
        }

        if (!isHoldingShovel(clientPlayer)) {
            return;
        }

        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(clientPlayer.m_20148_());
        // Foot mode is toggled locally first. The packet then carries selection mode true and the
        // new foot-mode flag so the server matches, and cancelling keeps the middle click from
        // being handled further.
        if (data.isInSelectionMode()) {
            data.toggleFootMode();
            NetworkHandler.sendToServer(new SelectionModePacket(true, data.isInFootMode()));
            PrinoRo.LOGGER.info("Player {} toggled foot mode: {}", clientPlayer.m_7755_().getString(), data.isInFootMode());
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Tick events fire in both phases; filtering on END keeps each key check to once per tick,
        // and the other two tick handlers do the same.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        LocalPlayer clientPlayer = Minecraft.m_91087_().f_91074_;
        if (clientPlayer == null) {
            return;
        }

        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(clientPlayer.m_20148_());

        // 选择模式下的按键处理
        if (ModKeyBindings.EXIT_SELECTION_MODE.m_90859_() && data.isInSelectionMode()) {
            data.setInSelectionMode(false);
            // The exit packet sends false for both flags, since foot mode only applies inside
            // selection mode.
            NetworkHandler.sendToServer(new SelectionModePacket(false, false));
            PrinoRo.LOGGER.info("Player {} exited selection mode", clientPlayer.m_7755_().getString());
        }

        if (ModKeyBindings.SAVE_PLAYER_TP_POS.m_90859_() && data.isInSelectionMode()) {
            // The teleport position is the player's current BlockPos, and the message echoes its
            // x, y and z.
            BlockPos tpPos = clientPlayer.m_20183_();
            data.setPlayerTpPos(tpPos);
            PrinoRo.LOGGER.info("Player {} set teleport position to {}", clientPlayer.m_7755_().getString(), tpPos);
            clientPlayer.m_5661_(
                Component.m_237110_("prinoro.selection.tp_pos_saved", 
                    tpPos.m_123341_(), tpPos.m_123342_(), tpPos.m_123343_()), true);
        }

        // 放置模式下的按键处理
        PlacementManager placementManager = PlacementManager.getInstance();

        if (ModKeyBindings.EXIT_PLACEMENT_MODE.m_90859_() && placementManager.isInPlacementMode()) {
            placementManager.exitPlacementMode();
            PrinoRo.LOGGER.info("Player {} exited placement mode", clientPlayer.m_7755_().getString());
        }

        // Anchor keys are ignored until placement mode has an anchor, which a deployment-paper
        // left click sets.
        if (placementManager.isInPlacementMode() && placementManager.hasAnchor()) {
            if (ModKeyBindings.UNLOCK_ANCHOR.m_90859_() && placementManager.isAnchorLocked()) {
                placementManager.unlockAnchor();
                clientPlayer.m_5661_(
                    Component.m_237115_("prinoro.placement.anchor_unlocked"), 
                    true
                );
                PrinoRo.LOGGER.info("Player {} unlocked anchor position", clientPlayer.m_7755_().getString());
            }
            
            // Each movement key is tested separately, so several can apply in one tick, in the
            // order east, west, south, north, up, down, then rotate.
            if (ModKeyBindings.MOVE_EAST.m_90859_()) {
                placementManager.moveAnchor(Direction.EAST);
            }
            if (ModKeyBindings.MOVE_WEST.m_90859_()) {
                placementManager.moveAnchor(Direction.WEST);
            }
            if (ModKeyBindings.MOVE_SOUTH.m_90859_()) {
                placementManager.moveAnchor(Direction.SOUTH);
            }
            if (ModKeyBindings.MOVE_NORTH.m_90859_()) {
                placementManager.moveAnchor(Direction.NORTH);
            }
            if (ModKeyBindings.MOVE_UP.m_90859_()) {
                placementManager.moveAnchorUp();
            }
            if (ModKeyBindings.MOVE_DOWN.m_90859_()) {
                placementManager.moveAnchorDown();
            }
            if (ModKeyBindings.ROTATE.m_90859_()) {
                placementManager.rotate();
            }

            // The message reads getRenderDistance after the change, so it shows the new value.
            if (ModKeyBindings.INCREASE_RENDER_DISTANCE.m_90859_()) {
                placementManager.increaseRenderDistance();
                if (clientPlayer != null) {
                    clientPlayer.m_5661_(
                        Component.m_237110_("prinoro.placement.render_distance_changed", placementManager.getRenderDistance()), 
                        true
                    );
                }
            }
            
            if (ModKeyBindings.DECREASE_RENDER_DISTANCE.m_90859_()) {
                placementManager.decreaseRenderDistance();
                if (clientPlayer != null) {
                    clientPlayer.m_5661_(
                        Component.m_237110_("prinoro.placement.render_distance_changed", placementManager.getRenderDistance()), 
                        true
                    );
                }
            }
            
            if (ModKeyBindings.TOGGLE_DYNAMIC_RENDER.m_90859_()) {
                placementManager.toggleDynamicRender();
                if (clientPlayer != null) {
                    // The message key is chosen from the state after toggling, so it names the
                    // mode now in effect.
                    String modeKey = placementManager.isDynamicRenderEnabled() 
                        ? "prinoro.placement.dynamic_render_enabled" 
                        : "prinoro.placement.dynamic_render_disabled";
                    clientPlayer.m_5661_(
                        Component.m_237115_(modeKey), 
                        true
                    );
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlockForPlacement(PlayerInteractEvent.LeftClickBlock event) {
        // This second LeftClickBlock handler reacts only in placement mode and only to the
        // deployment paper, independently of the shovel handler above.
        PlacementManager placementManager = PlacementManager.getInstance();
        if (!placementManager.isInPlacementMode()) {
            return;
        }

        LocalPlayer clientPlayer = Minecraft.m_91087_().f_91074_;
        if (clientPlayer == null || !clientPlayer.m_20148_().equals(event.getEntity().m_20148_())) {
            return;
        }

        if (!isHoldingDeploymentPaper(clientPlayer)) {
            return;
        }

        // A locked anchor is not moved. The hint names the key bound to UNLOCK_ANCHOR, and the
        // click is still cancelled.
        if (placementManager.isAnchorLocked()) {
            clientPlayer.m_5661_(
                Component.m_237110_("prinoro.placement.anchor_locked_hint", ModKeyBindings.UNLOCK_ANCHOR.m_90863_().getString()), 
                true
            );
            event.setCanceled(true);
            return;
        }

        // The anchor becomes the clicked block itself, not the player's position.
        placementManager.setAnchorPos(event.getPos());
        PrinoRo.LOGGER.info("Player {} set anchor position to {}", clientPlayer.m_7755_().getString(), event.getPos());
        event.setCanceled(true);
    }

    private static boolean isHoldingShovel(LocalPlayer player) {
        // True when the stack from either m_21205_ or m_21206_ holds the registered shovel item;
        // the deployment-paper check below works the same way.
        return player.m_21205_().m_41720_() == PrinoRo.GETBUILDINGS_SHOVEL.get() ||
               player.m_21206_().m_41720_() == PrinoRo.GETBUILDINGS_SHOVEL.get();
    }

    private static boolean isHoldingDeploymentPaper(LocalPlayer player) {
        return player.m_21205_().m_41720_() == PrinoRo.DEPLOYMENT_PAPER.get() ||
               player.m_21206_().m_41720_() == PrinoRo.DEPLOYMENT_PAPER.get();
    }

    // ===== 登录和维度事件处理 =====
    
    private static int loginTickCounter = -1;
    /**
     * Works with loginTickCounter above, where -1 means no request is pending. A login sets the
     * counter to this value, and the END tick handler counts it down.
     */
    private static final int LOGIN_DELAY_TICKS = 20;
    
    /**
     * 玩家登录时触发
     */
    @SubscribeEvent
    public static void onClientPlayerLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // 延迟 LOGIN_DELAY_TICKS 个 tick 后再请求同步
        loginTickCounter = LOGIN_DELAY_TICKS;
    }
    
    /**
     * 客户端 tick 事件 - 处理登录后的同步请求
     */
    @SubscribeEvent
    public static void onClientTickForLogin(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        // Runs before the counter check, so the wait for the schematic list advances every tick
        // whether or not a login sync is pending.
        ClientItemHelper.tickWaitingForGui();
        
        if (loginTickCounter < 0) {
            return;
        }
        
        // Example: login sets 20, and END ticks take it to 19, 18 … 0. The request goes out on the
        // twentieth tick, and the counter returns to -1 so the request is not repeated.
        loginTickCounter--;
        if (loginTickCounter == 0) {
            loginTickCounter = -1;
            
            // Only multiplayer flags the login sync and requests the list; single player just lets
            // the countdown end.
            if (!ServerChecker.isSinglePlayer()) {
                SchematicCache.setLoginSync(true);
                SchematicDataProvider.requestRefreshSchematicList();
                PrinoRo.LOGGER.info("Requesting schematic list from server on login");
            }
        }
    }
    
    /**
     * 玩家登出时触发
     */
    @SubscribeEvent
    public static void onClientPlayerLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logout leaves placement mode, resets the leaving player's selection data when a player
        // is given, and drops the cached schematics, so the next session starts without them.
        PlacementManager pm = PlacementManager.getInstance();
        if (pm.isInPlacementMode()) {
            pm.exitPlacementMode();
        }
        
        if (event.getPlayer() != null) {
            SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(event.getPlayer().m_20148_());
            data.reset();
        }
        
        SchematicCache.clearCache();
    }
    
    /**
     * Holds the dimension seen on the last END tick. It is null whenever there is no player or
     * level, so the first tick after joining only records the dimension and does not count as a
     * change.
     */
    private static ResourceKey<Level> lastDimension = null;
    
    /**
     * 客户端 tick 事件 - 检测维度变化
     */
    @SubscribeEvent
    public static void onClientTickForDimension(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            lastDimension = null;
            return;
        }
        
        ResourceKey<Level> currentDimension = mc.f_91073_.m_46472_();
        
        // A change is detected only between two ticks that both had a level. It exits placement
        // mode and, if active, selection mode, turning selection rendering off and telling the
        // server.
        if (lastDimension != null && !lastDimension.equals(currentDimension)) {
            PlacementManager pm = PlacementManager.getInstance();
            if (pm.isInPlacementMode()) {
                pm.exitPlacementMode();
            }
            
            SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(mc.f_91074_.m_20148_());
            if (data.isInSelectionMode()) {
                data.setInSelectionMode(false);
                data.setRenderEnabled(false);
                NetworkHandler.sendToServer(new SelectionModePacket(false, false));
            }
            
            PrinoRo.LOGGER.info("Dimension changed from {} to {}, exiting all modes", 
                lastDimension.m_135782_(), currentDimension.m_135782_());
        }
        
        // Recorded on every tick that has a level, whether or not the dimension changed.
        lastDimension = currentDimension;
    }
}
