/*
 * Defines an item whose use depends on the player's permission level 2. Players below that level
 * get a refused result and a message, while permitted players have the paper GUI opened on the
 * client side. Its tooltip shows the schematic name stored in the stack's SchematicName tag, if
 * there is one.
 */
package com.prinoro;

import com.prinoro.client.ClientItemHelper;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * Paper item usable only by operators.
 * Right-clicking anywhere opens the PrinoRo paper GUI on the client.
 */
public class PrinoRoPaperItem extends Item {
    
    public PrinoRoPaperItem(Properties properties) {
        super(properties);
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        
        // Players below permission level 2 are refused on both sides; the message is sent only
        // from the server copy so it appears once.
        if (!player.m_20310_(2)) {
            if (!world.f_46443_) {
                player.m_5661_(
                    Component.m_237115_("prinoro.item.op_only"),
                    true
                );
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        
        if (world.f_46443_) {
            // DistExecutor keeps ClientItemHelper from being referenced on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientItemHelper::openPrinoRoPaperGui);
        }
        
        // The client-side flag is passed through, so the two sides return different results.
        return InteractionResultHolder.m_19092_(stack, world.f_46443_);
    }
    

    
    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_("prinoro.paper.unbound");
    }
    
    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> tooltip, TooltipFlag flag) {
        // A stack with no tag, or a tag without SchematicName, falls to the unbound tooltip.
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("SchematicName")) {
            String schematicName = tag.m_128461_("SchematicName");
            tooltip.add(Component.m_237110_("prinoro.paper.bound_to", schematicName));
        } else {
            tooltip.add(Component.m_237115_("prinoro.paper.unbound.tooltip"));
        }
    }
}
