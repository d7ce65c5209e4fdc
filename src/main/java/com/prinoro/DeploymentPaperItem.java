package com.prinoro;

import com.prinoro.client.ClientItemHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * Paper bound to one blueprint.
 * Right-clicking from the main hand opens the deployment GUI on the client once the blueprint is
 * found.
 */
public class DeploymentPaperItem extends Item {

    public DeploymentPaperItem(Properties properties) {
        super(properties);
    }

    /**
     * Only the main hand can open the GUI, and the stack is handed back unchanged, so using the
     * paper here never uses it up.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // PlaceSchematicPacket uses up the paper in the main hand, so only that hand opens the GUI.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19098_(stack);
        }
        CompoundTag tag = stack.m_41783_();
        // The blueprint name is written by BindSchematicPacket.
        if (world.f_46443_ && tag != null && tag.m_128441_("SchematicName")) {
            String schematicName = tag.m_128461_("SchematicName");
            // The nested supplier keeps ClientItemHelper from being loaded on a dedicated server,
            // where this call does nothing.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientItemHelper.validateAndOpenDeploymentPaperGui(schematicName, player));
        }
        return InteractionResultHolder.m_19092_(stack, world.f_46443_);
    }
}
