/*
 * Opens the deployment screen from a bound paper in single-player and dedicated sessions. It
 * checks the listed materials, an anchor typed into the screen, the messages for a missing
 * blueprint, and a refused start when this client's index holds a different ID from the server's.
 */
package com.prinoro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinoro.client.gui.DeploymentPaperGuiScreen;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class DeployScreenTest extends HostTest {

    @Test
    void singlePlayerScreenListsMaterialsAndTakesATypedAnchor() {
        start(false);
        setBlock(0, 64, 0, Blocks.GLASS);
        setBlock(1, 64, 0, Blocks.STONE);
        setBlock(0, 64, 1, Blocks.STONE);
        setBlock(1, 64, 1, Blocks.STONE);
        // The 2x2 box holds one glass and three stone, which gives the counts checked below.
        export("house", new BlockPos(0, 64, 0), new BlockPos(1, 64, 1), null, false);
        host.hold(deploymentPaper("house"));
        host.useItem();
        assertInstanceOf(DeploymentPaperGuiScreen.class, host.screen());
        // Each material name is drawn just before its count, so the count is read from the next
        // string; stone must be drawn before glass.
        List<String> drawn = host.renderScreen().strings;
        int stone = drawn.indexOf("block.minecraft.stone");
        int glass = drawn.indexOf("block.minecraft.glass");
        assertTrue(stone >= 0 && stone < glass, drawn.toString());
        assertEquals("3", drawn.get(stone + 1));
        assertEquals("1", drawn.get(glass + 1));

        String[] anchor = {"10", "70", "-3"};
        // Widgets 1 to 3 take the X, Y and Z of the anchor; widget 0 is skipped.
        for (int i = 0; i < 3; i++) {
            host.click(host.widgets().get(i + 1));
            host.type(anchor[i]);
        }
        host.click("prinoro.gui.deployment_paper.enter_mode");
        PlacementManager manager = PlacementManager.getInstance();
        // Entering with a typed anchor goes through enterPlacementModeWithAnchor, which locks the
        // anchor.
        assertTrue(manager.isInPlacementMode() && manager.isAnchorLocked());
        assertEquals(new BlockPos(10, 70, -3), manager.getAnchorPos());
        assertEquals("house", manager.getSchematicName());
    }

    @Test
    void dedicatedScreenOpensAfterTheServerFindsTheBlueprint() {
        start(true);
        export("house", new BlockPos(0, 64, 0), new BlockPos(1, 64, 1), null, true);
        // Gives the session 20 ticks after the server-side export before any paper is used.
        host.tick(20);
        // A paper bound to a name the server has no blueprint for opens no screen, and the message
        // names that blueprint.
        host.hold(deploymentPaper("nope"));
        host.useItem();
        assertNull(host.screen());
        assertTrue(shown("prinoro.gui.deployment_paper.server_schematic_missing", "nope"));
        host.hold(deploymentPaper("house"));
        host.useItem();
        assertInstanceOf(DeploymentPaperGuiScreen.class, host.screen());
    }

    @Test
    void singlePlayerMissingBlueprintGivesItsMessage() {
        start(false);
        host.hold(deploymentPaper("nope"));
        host.useItem();
        assertNull(host.screen());
        // In single player the missing-blueprint message has no arguments, unlike the dedicated
        // one.
        assertTrue(shown("prinoro.gui.deployment_paper.schematic_missing"));
    }

    @Test
    void outdatedCopyLetsNoPlacementStart() {
        start(true);
        export("house", new BlockPos(0, 64, 0), new BlockPos(0, 64, 0), null, true);
        host.tick(20);
        // Replaces this client's index entry for house with an ID other than the one the export
        // gave.
        ModConfig.addToIndexFile(ModConfig.getClientServerIndexFile(), "house", "old-id");
        host.hold(deploymentPaper("house"));
        host.useItem();
        String error = Component.m_237110_("prinoro.gui.deployment_paper.need_cache", "house").getString();
        // The screen still opens but draws the need_cache error for house, and its enter button
        // then leaves placement mode off.
        assertTrue(host.renderScreen().strings.contains(error));
        host.click("prinoro.gui.deployment_paper.enter_mode");
        assertFalse(PlacementManager.getInstance().isInPlacementMode());
    }
}
