/*
 * Checks deployment-paper placement from start to end. place enters placement mode through the
 * screen, anchors with a left click, turns with keypad 7, then confirms in the screen opened by a
 * second use. The results are compared against RotationHelper's own bounds and rotation math
 * rather than fixed coordinates. Other tests cover the paper in f_35976_, a local file deleted
 * before confirming, and server packets that name a blueprint the held item does not match.
 */
package com.prinoro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinoro.network.NetworkHandler;
import com.prinoro.network.PlaceSchematicPacket;
import com.prinoro.util.RotationHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PlaceTest extends HostTest {

    /** Enters placement mode, anchors at the block, turns the blueprint and confirms in the screen. */
    private void place(BlockPos anchor, int turns) {
        host.useItem();
        host.click("prinoro.gui.deployment_paper.enter_mode");
        host.leftClickBlock(anchor);
        for (int i = 0; i < turns; i++) {
            // The test relies on each press moving one Rotation constant on, so ordinal presses
            // reach it: two give CLOCKWISE_180.
            host.pressKeyAndTick(GLFW.GLFW_KEY_KP_7);
        }
        host.useItem();
        host.click("prinoro.gui.deployment_paper.confirm_place");
    }

    @Test
    void placesWhereThePreviewSaidInEachRotationAndTeleports() {
        start(false);
        // An L of stone with one glass corner, 2 x 1 x 3, with its teleport point at (1, 1, 2)
        setBlock(0, 64, 0, Blocks.STONE);
        setBlock(1, 64, 0, Blocks.STONE);
        setBlock(0, 64, 1, Blocks.STONE);
        setBlock(0, 64, 2, Blocks.GLASS);
        // The teleport point is relative to the selection's minimum corner, and it is rotated the
        // same way as the blocks further down.
        export("ell", new BlockPos(0, 64, 0), new BlockPos(1, 64, 2), new BlockPos(1, 1, 2), false);
        // template[x][z] is the block at relative (x, 0, z), x from 0 to 1 and z from 0 to 2,
        // matching the 2 x 1 x 3 size.
        Block[][] template = {{Blocks.STONE, Blocks.STONE, Blocks.GLASS}, {Blocks.STONE, Blocks.AIR, Blocks.AIR}};
        host.hold(deploymentPaper("ell"));

        for (Rotation rotation : Rotation.values()) {
            // Anchors at x 20, 40, 60 and 80 keep each placement, at most 3 blocks wide, clear of
            // the others.
            BlockPos anchor = new BlockPos(20 * (rotation.ordinal() + 1), 70, 0);
            place(anchor, rotation.ordinal());
            RotationHelper.RotatedBounds bounds = RotationHelper.getRotatedBounds(anchor, new Vec3i(2, 1, 3), rotation);
            for (int x = 0; x < 2; x++) {
                for (int z = 0; z < 3; z++) {
                    // Each cell is rotated and offset from the rotated minimum corner, so the
                    // check is that blocks land where the preview math puts them.
                    BlockPos relative = RotationHelper.rotateBlockPos(new BlockPos(x, 0, z), new Vec3i(2, 1, 3), rotation);
                    assertEquals(template[x][z], blockAt(bounds.minPos.m_121955_(relative)), rotation + " " + x + "," + z);
                }
            }
            BlockPos tp = bounds.minPos.m_121955_(RotationHelper.rotateBlockPos(new BlockPos(1, 1, 2), new Vec3i(2, 1, 3), rotation));
            // Client and server players must both stand on the rotated teleport point.
            assertEquals(tp, host.player.m_20183_(), rotation.toString());
            assertEquals(tp, host.serverPlayer.m_20183_());
            assertFalse(PlacementManager.getInstance().isInPlacementMode());
        }
        // Four rotations, four placements, one paper each: the held stack of four is used up.
        assertEquals(0, host.player.m_21205_().m_41613_());
        assertTrue(shown("prinoro.placement.teleported"));
    }

    @Test
    void paperInTheOffHandOpensNothing() {
        start(false);
        setBlock(0, 64, 0, Blocks.STONE);
        export("one", new BlockPos(0, 64, 0), new BlockPos(0, 64, 0), null, false);
        // The paper is put into f_35976_ instead of the hand used elsewhere, and using the item
        // must open no screen.
        host.player.m_150109_().f_35976_.set(0, deploymentPaper("one"));
        host.useItem();
        assertNull(host.screen());
    }

    @Test
    void missingFileGivesTheFailureMessage() {
        start(false);
        setBlock(0, 64, 0, Blocks.STONE);
        export("gone", new BlockPos(0, 64, 0), new BlockPos(0, 64, 0), null, false);
        host.hold(deploymentPaper("gone"));
        host.useItem();
        host.click("prinoro.gui.deployment_paper.enter_mode");
        host.leftClickBlock(new BlockPos(5, 70, 5));
        host.useItem();
        // The file is deleted after the confirm screen is open, so the failure comes at confirm:
        // nothing is placed and all four papers remain.
        assertTrue(ModConfig.getClientLocalBlueprintFile("gone").delete());
        host.click("prinoro.gui.deployment_paper.confirm_place");
        assertTrue(shown("prinoro.gui.deployment_paper.schematic_missing"));
        assertFalse(PlacementManager.getInstance().isInPlacementMode());
        assertEquals(Blocks.AIR, blockAt(new BlockPos(5, 70, 5)));
        assertEquals(4, host.player.m_21205_().m_41613_());
    }

    @Test
    void placingTakesTheBoundPaperAndTheBlueprintsOwnTeleportPoint() {
        start(false);
        setBlock(0, 64, 0, Blocks.STONE);
        export("one", new BlockPos(0, 64, 0), new BlockPos(0, 64, 0), new BlockPos(0, 1, 0), false);
        BlockPos anchor = new BlockPos(30, 70, 0);
        ItemStack shovel = host.hold(stack(PrinoRo.GETBUILDINGS_SHOVEL, 1));
        // The server refuses "one" while the held item is the shovel and then a paper bound to
        // "other"; nothing is placed and neither stack shrinks.
        NetworkHandler.sendToServer(new PlaceSchematicPacket("one", anchor, Rotation.NONE));
        host.hold(deploymentPaper("other"));
        NetworkHandler.sendToServer(new PlaceSchematicPacket("one", anchor, Rotation.NONE));
        assertEquals(Blocks.AIR, blockAt(anchor));
        assertEquals(1, shovel.m_41613_());
        assertEquals(4, host.player.m_21205_().m_41613_());

        host.hold(deploymentPaper("one"));
        // The packet's (1000, 0, 0) teleport argument is not used: the server player is expected
        // at (0, 64, 0), and one paper is spent.
        NetworkHandler.sendToServer(new PlaceSchematicPacket("one", anchor, Rotation.NONE, true, new BlockPos(1000, 0, 0)));
        assertEquals(Blocks.STONE, blockAt(anchor));
        assertEquals(new BlockPos(0, 64, 0), host.serverPlayer.m_20183_());
        assertEquals(3, host.player.m_21205_().m_41613_());
    }
}
