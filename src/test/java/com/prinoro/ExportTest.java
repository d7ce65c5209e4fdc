/*
 * Exports a box selected with the shovel, once in single player and once on a dedicated server. It
 * checks the written blueprint's blocks, palette, ID, flags and teleport offset, and where each
 * copy of the file ends up.
 */
package com.prinoro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinoro.client.SchematicCache;
import com.prinoro.client.gui.BlueprintNameInputScreen;

import java.io.File;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ExportTest extends HostTest {

    /** Selects (2,64,2)-(3,65,4) around a few blocks, saves a teleport point and opens the name prompt. */
    private void selectAndOpenExport() {
        setBlock(2, 64, 2, Blocks.STONE);
        setBlock(3, 64, 2, Blocks.STONE);
        setBlock(2, 65, 4, Blocks.GLASS);
        enterSelectionMode();
        // A left click on a block sets the first corner; the right click on a block below sets the
        // second, as GetBuildingsShovelItem does in selection mode.
        host.leftClickBlock(new BlockPos(2, 64, 2));
        host.useItemOn(new BlockPos(3, 65, 4));
        // The player stands in block (3,64,3); this becomes the teleport offset (1,0,1) checked
        // later.
        host.moveTo(3.5, 64, 3.5);
        host.pressKeyAndTick(GLFW.GLFW_KEY_KP_0);
        host.pressKeyAndTick(GLFW.GLFW_KEY_GRAVE_ACCENT);
        host.useItem();
        host.click("prinoro.gui.button.export");
        assertInstanceOf(BlueprintNameInputScreen.class, host.screen());
    }

    @Test
    void singlePlayerExportWritesTheLocalBlueprint() throws Exception {
        start(false);
        selectAndOpenExport();
        // Confirming an empty name leaves the prompt open and writes no file.
        host.click("prinoro.gui.button.confirm");
        assertInstanceOf(BlueprintNameInputScreen.class, host.screen());
        assertFalse(ModConfig.getClientLocalBlueprintFile("").exists());
        host.click(host.widgets().get(0));
        host.type("tower");
        host.pressKey(GLFW.GLFW_KEY_ENTER);

        File file = ModConfig.getClientLocalBlueprintFile("tower");
        CompoundTag nbt = read(file);
        // The box spans 2 by 2 by 3 blocks, so every one of its 12 positions is stored, air
        // included; the palette holds stone, glass and air.
        assertEquals(12, nbt.m_128437_("blocks", 10).size());
        assertEquals(3, nbt.m_128437_("palette", 10).size());
        assertFalse(nbt.m_128461_("prinoro:blueprintID").isEmpty());
        assertTrue(nbt.m_128471_("prinoro:Issaveentity") && nbt.m_128471_("prinoro:Isplayertp"));
        CompoundTag tp = nbt.m_128469_("prinoro:playertppoint");
        // The offset is the player's block minus the smaller corner: (3,64,3) minus (2,64,2) gives
        // (1,0,1).
        assertEquals(new BlockPos(1, 0, 1), new BlockPos(tp.m_128451_("X"), tp.m_128451_("Y"), tp.m_128451_("Z")));
        assertFalse(ModConfig.getServerBlueprintFile("tower").exists());
    }

    @Test
    void dedicatedExportGoesToTheServerAndBackToTheClient() throws Exception {
        start(true);
        selectAndOpenExport();
        host.type("tower");
        host.click("prinoro.gui.button.confirm");

        // The server file's ID must match the server index, this client's copy of the file and the
        // client cache, and no local file may be written.
        String id = read(ModConfig.getServerBlueprintFile("tower")).m_128461_("prinoro:blueprintID");
        assertEquals(id, ModConfig.readServerIndex().get("tower"));
        assertEquals(id, read(ModConfig.getClientServerBlueprintFile("tower")).m_128461_("prinoro:blueprintID"));
        assertEquals(id, SchematicCache.getServerBlueprintID("tower"));
        assertFalse(ModConfig.getClientLocalBlueprintFile("tower").exists());
    }
}
