/*
 * Checks the shovel's selection flow. Its screen starts selection mode on client and server, and
 * left click and use on a block set the two corners. A middle click switches to foot mode, where
 * both corners come from the player's block. Keypad 0 saves the teleport point, the tooltip lists
 * the corners, and the grave key ends every flag. A second test checks that the HUD size follows
 * new corners after rejoining.
 */
package com.prinoro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinoro.client.gui.ShovelGuiScreen;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SelectTest extends HostTest {

    @Test
    void shovelSelectsCornersFootModeAndTeleportPoint() {
        start(false);
        host.hold(stack(PrinoRo.GETBUILDINGS_SHOVEL, 1));
        host.useItem();
        assertInstanceOf(ShovelGuiScreen.class, host.screen());
        host.click("prinoro.gui.button.enter_selection");
        assertNull(host.screen());
        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(host.player.m_20148_());
        assertTrue(data.isInSelectionMode() && data.isInSelectionModeServer());

        setBlock(3, 64, 3, Blocks.STONE);
        // The click sets pos1 without breaking the stone.
        assertFalse(host.leftClickBlock(new BlockPos(3, 64, 3)));
        assertEquals(new BlockPos(3, 64, 3), data.getPos1());
        assertEquals(Blocks.STONE, blockAt(new BlockPos(3, 64, 3)));
        host.useItemOn(new BlockPos(7, 66, 9));
        assertEquals(new BlockPos(7, 66, 9), data.getPos2());

        host.middleClick();
        assertTrue(data.isInFootMode() && data.isInFootModeServer());
        // Block positions floor each coordinate, so (10.5, 70, -4.5) is the block (10, 70, -5):
        // -4.5 goes down to -5, not toward zero.
        host.moveTo(10.5, 70, -4.5);
        BlockPos feet = new BlockPos(10, 70, -5);
        // In foot mode the clicked block is ignored and pos1 comes from the feet.
        host.leftClickBlock(new BlockPos(3, 64, 3));
        assertEquals(feet, data.getPos1());
        host.moveTo(12.5, 71, -2.5);
        // A use in the air sets pos2 from the feet as well: (12.5, 71, -2.5) floors to (12, 71,
        // -3).
        host.useItem();
        assertEquals(new BlockPos(12, 71, -3), data.getPos2());

        // The teleport point saved is the current feet block, still (12, 71, -3).
        host.pressKeyAndTick(GLFW.GLFW_KEY_KP_0);
        assertEquals(new BlockPos(12, 71, -3), data.getPlayerTpPos());
        assertTrue(shown("prinoro.selection.tp_pos_saved", 12, 71, -3));

        List<String> tooltip = host.tooltip(host.player.m_21205_()).stream().map(Component::getString).toList();
        assertTrue(tooltip.contains(Component.m_237110_("prinoro.tooltip.pos1", 10, 70, -5).getString()), tooltip.toString());
        assertTrue(tooltip.contains(Component.m_237110_("prinoro.tooltip.pos2", 12, 71, -3).getString()), tooltip.toString());

        host.pressKeyAndTick(GLFW.GLFW_KEY_GRAVE_ACCENT);
        assertFalse(data.isInSelectionMode() || data.isInSelectionModeServer() || data.isInFootModeServer());
    }

    @Test
    void hudSizeFollowsTheNewSelectionAfterJoiningAgain() {
        start(false);
        enterSelectionMode();
        host.leftClickBlock(new BlockPos(-4, 63, 7));
        host.useItemOn(new BlockPos(2, 68, 12));
        // Size counts blocks on each axis inclusively: (-4, 63, 7) to (2, 68, 12) gives 2 + 4 + 1
        // = 7, 68 - 63 + 1 = 6 and 12 - 7 + 1 = 6.
        assertTrue(host.renderHud().strings.contains("Size: 7 x 6 x 6"));
        host.logout();

        start(false);
        enterSelectionMode();
        // After rejoining, pos2 is set first and the HUD is drawn in between, so the size must
        // follow the new pair (0, 64, 0) and (-4, 63, 7): 5 x 2 x 8.
        host.useItemOn(new BlockPos(0, 64, 0));
        host.renderHud();
        host.leftClickBlock(new BlockPos(-4, 63, 7));
        List<String> hud = host.renderHud().strings;
        assertTrue(hud.contains("Size: 5 x 2 x 8"), hud.toString());
    }
}
