/*
 * Cancels left-click-block and entity-attack events on the server when the player's main-hand item
 * matches a mode set on the server copy of their selection data: the shovel with server selection
 * mode, or the deployment paper with server placement mode. Both handlers run the same checks in
 * the same order, and they read only the server-side flags, never the client flags.
 */
package com.prinoro;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side event handlers to prevent block breaking when in selection/placement mode
 */
@Mod.EventBusSubscriber(modid = PrinoRo.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ServerEventHandler {

    /**
     * Prevent breaking blocks when in selection or placement mode
     */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        // The client's own copy of the event is left to ClientEventHandler.
        if (player == null || player.m_9236_().f_46443_) return;

        ItemStack mainHand = player.m_21205_();
        // computeIfAbsent gives any player without an entry a new default one whose server flags
        // all start false, so nothing is cancelled until those flags are set.
        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(player.m_20148_());
        
        // Each check needs both the item and its own flag; holding the deployment paper while only
        // selection mode is on cancels nothing.
        if (mainHand.m_41720_() instanceof GetBuildingsShovelItem && data.isInSelectionModeServer()) {
            event.setCanceled(true);
            PrinoRo.LOGGER.debug("Server blocked block break for player {} in selection mode",
                player.m_7755_().getString());
            return;
        }
        if (mainHand.m_41720_() instanceof DeploymentPaperItem && data.isInPlacementModeServer()) {
            event.setCanceled(true);
            PrinoRo.LOGGER.debug("Server blocked block break for player {} in placement mode",
                player.m_7755_().getString());
            return;
        }
    }

    /**
     * Prevent attacking entities when in selection or placement mode
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        // The client's own copy of the event is left to ClientEventHandler.
        if (player == null || player.m_9236_().f_46443_) return;

        ItemStack mainHand = player.m_21205_();
        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(player.m_20148_());
        
        // Same rules as the block handler, applied to attacks on entities.
        if (mainHand.m_41720_() instanceof GetBuildingsShovelItem && data.isInSelectionModeServer()) {
            event.setCanceled(true);
            PrinoRo.LOGGER.debug("Server blocked entity attack for player {} in selection mode",
                player.m_7755_().getString());
            return;
        }
        if (mainHand.m_41720_() instanceof DeploymentPaperItem && data.isInPlacementModeServer()) {
            event.setCanceled(true);
            PrinoRo.LOGGER.debug("Server blocked entity attack for player {} in placement mode",
                player.m_7755_().getString());
            return;
        }
    }
}
