/*
 * Checks that the server refuses block breaking and attacks while a mode is on and the player
 * holds that mode's item. That item is the shovel in selection mode and the deployment paper in
 * placement mode. With another item in hand, the checked actions go through.
 */
package com.prinoro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinoro.network.NetworkHandler;
import com.prinoro.network.PlacementModePacket;
import com.prinoro.network.SelectionModePacket;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ProtectTest extends HostTest {

    @Test
    void serverGuardsBreakingAndAttacksOnlyWithTheModeItemInHand() {
        start(true);
        Entity pig = new Entity(host.serverLevel(), java.util.UUID.randomUUID(), "Pig");
        BlockPos pos = new BlockPos(1, 64, 1);
        // The modes are switched by sending the mode packets directly rather than by using the
        // items.
        NetworkHandler.sendToServer(new SelectionModePacket(true, false));
        host.hold(stack(PrinoRo.GETBUILDINGS_SHOVEL, 1));
        setBlock(1, 64, 1, Blocks.STONE);
        assertFalse(host.leftClickBlock(pos));
        assertFalse(host.attack(pig));
        host.hold(new ItemStack(PrinoRo.PRINORO_PAPER.get()));
        assertTrue(host.attack(pig));
        assertTrue(host.leftClickBlock(pos));

        NetworkHandler.sendToServer(new SelectionModePacket(false, false));
        NetworkHandler.sendToServer(new PlacementModePacket(true));
        // The stone is set again, since the allowed click just before may have removed it.
        setBlock(1, 64, 1, Blocks.STONE);
        host.hold(deploymentPaper("house"));
        assertFalse(host.leftClickBlock(pos));
        assertFalse(host.attack(pig));
        host.hold(stack(PrinoRo.GETBUILDINGS_SHOVEL, 1));
        assertTrue(host.leftClickBlock(pos));
    }
}
