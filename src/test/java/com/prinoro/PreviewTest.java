/*
 * Counts what the placement and selection previews draw, using RenderSystem's per-mode vertex
 * counts instead of pixels. Each helper resets the counts, renders one level frame and reads one
 * mode. Quads are counted as quad vertices divided by four.
 */
package com.prinoro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PreviewTest extends HostTest {

    private int quadsDrawn() {
        RenderSystem.resetDrawn();
        host.renderLevel();
        return RenderSystem.drawnVertices(VertexFormat.Mode.QUADS) / 4;
    }

    @Test
    void drawsOnlyVisibleFacesAndTheTeleportOutline() {
        start(false);
        setBlock(0, 64, 0, Blocks.STONE);
        setBlock(1, 64, 0, Blocks.STONE);
        export("pair", new BlockPos(0, 64, 0), new BlockPos(1, 64, 0), new BlockPos(0, 1, 0), false);
        host.hold(deploymentPaper("pair"));
        host.useItem();
        host.click("prinoro.gui.deployment_paper.enter_mode");
        host.leftClickBlock(new BlockPos(3, 64, 3));

        // Two adjacent stones expose 10 of their 12 faces, the touching pair being culled; the 24
        // line vertices are the teleport outline, 12 box edges at two each.
        assertEquals(10, quadsDrawn());
        assertEquals(24, RenderSystem.drawnVertices(VertexFormat.Mode.DEBUG_LINES));
        host.pressKeyAndTick(GLFW.GLFW_KEY_KP_DIVIDE);
        // Switching render mode with keypad / leaves the face count unchanged.
        assertEquals(10, quadsDrawn());
    }

    private int lineVerticesDrawn() {
        RenderSystem.resetDrawn();
        host.renderLevel();
        return RenderSystem.drawnVertices(VertexFormat.Mode.DEBUG_LINES);
    }

    @Test
    void outlinesTheSelectionWhileItsPreviewIsOn() {
        start(false);
        enterSelectionMode();
        host.leftClickBlock(new BlockPos(-4, 63, 7));
        // One corner gives no outline; once the second corner is set, the selection box draws 24
        // line vertices.
        assertEquals(0, lineVerticesDrawn());
        host.useItemOn(new BlockPos(2, 68, 12));
        assertEquals(24, lineVerticesDrawn());

        host.pressKeyAndTick(GLFW.GLFW_KEY_GRAVE_ACCENT);
        host.useItem();
        host.click("prinoro.gui.button.disable_render");
        assertEquals(0, lineVerticesDrawn());
        host.click("prinoro.gui.button.enable_render");
        assertEquals(24, lineVerticesDrawn());
        // Finishing an export named "yard" through the first widget and Enter removes the outline.
        host.click("prinoro.gui.button.export");
        host.click(host.widgets().get(0));
        host.type("yard");
        host.pressKey(GLFW.GLFW_KEY_ENTER);
        assertEquals(0, lineVerticesDrawn());
    }
}
