package com.prinoro;

import com.prinoro.client.ClientItemHelper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * Shovel that selects the box to export.
 * In selection mode a right click on a block sets the second corner; otherwise right-clicking
 * opens the shovel GUI on the client.
 */
public class GetBuildingsShovelItem extends Item {

    public GetBuildingsShovelItem(Properties properties) {
        super(properties);
    }

    /**
     * A block click either sets the second corner or opens the GUI; the first corner is never set
     * here.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level world = context.m_43725_();
        Player player = context.m_43723_();
        if (world.f_46443_ && player != null) {
            SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(player.m_20148_());
            if (data.isInSelectionMode()) {
                // In foot mode the corner is the block at the player's feet, as with the other clicks.
                BlockPos targetPos = data.isInFootMode() ? player.m_20183_() : context.m_8083_();
                data.setPos2(targetPos);
                PrinoRo.LOGGER.info("Player {} set position 2 to {}", player.m_7755_().getString(), targetPos);
            } else {
                // Outside selection mode a block click opens the same GUI as an air click.
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientItemHelper.openShovelGui(data));
            }
        }
        return InteractionResult.m_19078_(world.f_46443_);
    }

    /**
     * In selection mode an air click passes and sets no corner; block clicks set corners through
     * the method above.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (world.f_46443_) {
            SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(player.m_20148_());
            if (data.isInSelectionMode()) {
                // Passing lets the air click reach ClientEventHandler.onRightClickAir for foot mode.
                return InteractionResultHolder.m_19098_(stack);
            }
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientItemHelper.openShovelGui(data));
        }
        return InteractionResultHolder.m_19092_(stack, world.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, TooltipFlag flag) {
        // Tooltip lines come only from the client helper, so a dedicated server adds none.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientItemHelper.appendShovelTooltip(tooltip));
    }
}
