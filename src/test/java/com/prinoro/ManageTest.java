/*
 * Drives the blueprint paper's right-click menu by screen coordinates. The same first entry acts
 * by state: a blueprint on both sides is deleted from the server, one lacking its client copy is
 * downloaded, and one held only on the client is uploaded. search filters the list so the target
 * is the first row, and menu then opens that row's menu.
 */
package com.prinoro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinoro.client.SchematicCache;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ManageTest extends HostTest {

    /** Filters the blueprint paper's list down to one name, so it is the first row. */
    private void search(String name) {
        // Ten backspaces clear the previous search text, which is enough for every name searched
        // here, the longest being "fresh".
        host.clickAt(233, 40, 0);
        for (int i = 0; i < 10; i++) {
            host.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        }
        host.type(name);
    }

    /** Right-clicks the first row and picks the menu item at the given position. */
    private void menu(int item) {
        host.clickAt(200, 117, 1);
        // Button 1 is GLFW's right button; menu entries sit 20 pixels apart below the click, the
        // first at y 127.
        host.clickAt(210, 127 + 20 * item, 0);
    }

    @Test
    void menuDeletesSyncsAndUploads() throws Exception {
        start(true);
        BlockPos a = new BlockPos(0, 64, 0);
        export("old", a, a, null, true);
        export("fresh", a, a, null, true);
        File mine = export("mine", a, a, null, false);
        // "mine" is exported locally and then moved, with an index entry, into the client's
        // server-copy folder, so the server has no file of that name.
        Files.move(mine.toPath(), ModConfig.getClientServerBlueprintFile("mine").toPath());
        ModConfig.addToIndexFile(ModConfig.getClientServerIndexFile(), "mine", read(ModConfig.getClientServerBlueprintFile("mine")).m_128461_("prinoro:blueprintID"));
        host.hold(stack(PrinoRo.PRINORO_PAPER, 1));
        host.useItem();
        host.tick();

        search("old");
        menu(0);
        assertFalse(ModConfig.getServerBlueprintFile("old").exists());
        assertFalse(ModConfig.readServerIndex().containsKey("old"));
        assertFalse(SchematicCache.getServerSchematicList().contains("old"));

        // With its client copy deleted, the same menu entry now downloads "fresh" instead of
        // deleting it.
        assertTrue(ModConfig.getClientServerBlueprintFile("fresh").delete());
        search("fresh");
        menu(0);
        assertEquals(read(ModConfig.getServerBlueprintFile("fresh")), read(ModConfig.getClientServerBlueprintFile("fresh")));

        search("mine");
        menu(0);
        String id = read(ModConfig.getServerBlueprintFile("mine")).m_128461_("prinoro:blueprintID");
        assertEquals(id, ModConfig.readServerIndex().get("mine"));
        assertEquals(id, SchematicCache.getServerBlueprintID("mine"));
        assertTrue(shown("prinoro.gui.blueprint_paper.upload_success", "mine"));
    }
}
