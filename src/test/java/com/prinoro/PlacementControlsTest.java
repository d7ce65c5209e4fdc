/*
 * Checks placement-mode controls. Left clicks set the anchor once and then lock it until a middle
 * click. Keypad keys move and turn it. Keypad + and / change the render distance and mode shown on
 * the HUD. The grave key, or a change of dimension, ends the modes.
 */
package com.prinoro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PlacementControlsTest extends HostTest {
    /**
     * The instance is fetched once, and every assertion reads the same object that the host's
     * input drives.
     */
    private final PlacementManager manager = PlacementManager.getInstance();

    private void enterPlacement() {
        host.hold(deploymentPaper("house"));
        host.useItem();
        host.click("prinoro.gui.deployment_paper.enter_mode");
    }

    @Test
    void clicksAndKeysMoveTurnAndRenderTheAnchor() {
        start(false);
        export("house", new BlockPos(0, 64, 0), new BlockPos(1, 64, 1), null, false);
        enterPlacement();
        assertTrue(manager.isInPlacementMode());
        setBlock(5, 64, 5, Blocks.STONE);
        // A false result means the click did not break the stone; it became the anchor instead.
        assertFalse(host.leftClickBlock(new BlockPos(5, 64, 5)));
        assertEquals(new BlockPos(5, 64, 5), manager.getAnchorPos());
        // The second click is ignored because the anchor is now locked, and the hint names the
        // unlock key by its display name.
        host.leftClickBlock(new BlockPos(9, 64, 9));
        assertEquals(new BlockPos(5, 64, 5), manager.getAnchorPos());
        assertTrue(shown("prinoro.placement.anchor_locked_hint", "Middle Button"));
        host.middleClick();
        host.tick();
        assertFalse(manager.isAnchorLocked());

        // From (5, 64, 5), keypads 8, 4 and 1 must move the anchor to (6, 65, 6), and keypad 7
        // turns it one step to CLOCKWISE_90.
        for (int key : new int[] {GLFW.GLFW_KEY_KP_8, GLFW.GLFW_KEY_KP_4, GLFW.GLFW_KEY_KP_1, GLFW.GLFW_KEY_KP_7}) {
            host.pressKeyAndTick(key);
        }
        assertEquals(new BlockPos(6, 65, 6), manager.getAnchorPos());
        assertEquals(Rotation.CLOCKWISE_90, manager.getRotation());
        int distance = manager.getRenderDistance();
        host.pressKeyAndTick(GLFW.GLFW_KEY_KP_ADD);
        List<String> hud = host.renderHud().strings;
        host.pressKeyAndTick(GLFW.GLFW_KEY_KP_DIVIDE);
        hud.addAll(host.renderHud().strings);
        // The lines of both frames are pooled, so the static line and the dynamic line with the
        // raised distance may come from either frame.
        assertTrue(hud.containsAll(List.of("Rotation: 90°", "Render: static", "Render: dynamic, " + (distance + 1) + " chunks")), hud.toString());

        host.pressKeyAndTick(GLFW.GLFW_KEY_GRAVE_ACCENT);
        assertFalse(manager.isInPlacementMode());
        // Leaving also clears the server-side placement flag kept in SelectionManager.
        assertFalse(SelectionManager.getSelectionData(host.player.m_20148_()).isInPlacementModeServer());
    }

    @Test
    void changingDimensionEndsBothModes() {
        start(false);
        export("house", new BlockPos(0, 64, 0), new BlockPos(1, 64, 1), null, false);
        host.tick();
        enterPlacement();
        host.changeDimension();
        host.tick();
        assertFalse(manager.isInPlacementMode());

        enterSelectionMode();
        host.changeDimension();
        host.tick();
        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(host.player.m_20148_());
        // After the second dimension change, neither the client flag nor the server selection flag
        // may remain set.
        assertFalse(data.isInSelectionMode() || data.isInSelectionModeServer());
    }
}
