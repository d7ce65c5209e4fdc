/*
 * Checks what joining a server with blueprints does. The client downloads each server blueprint it
 * lacks or holds under another ID. The blueprint paper holds back its screen until the server's
 * list has arrived.
 */
package com.prinoro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinoro.client.gui.PrinoRoPaperGuiScreen;

import java.io.File;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import org.junit.jupiter.api.Test;

class LoginSyncTest extends HostTest {

    @Test
    void loginDownloadsMissingAndChangedBlueprints() throws Exception {
        start(true);
        BlockPos a = new BlockPos(0, 64, 0);
        // Both are exported to the server folder; "changed" then gets a client copy whose
        // blueprintID and index entry are rewritten to "stale-id", so only its ID differs.
        export("changed", a, a, null, true);
        export("missing", a, a, null, true);
        CompoundTag stale = read(ModConfig.getServerBlueprintFile("changed"));
        stale.m_128359_("prinoro:blueprintID", "stale-id");
        File copy = ModConfig.getClientServerBlueprintFile("changed");
        NbtIo.m_128947_(stale, new java.io.FileOutputStream(copy));
        ModConfig.addToIndexFile(ModConfig.getClientServerIndexFile(), "changed", "stale-id");

        // The sync is expected on the twentieth tick: after nineteen the missing file is still
        // absent.
        host.tick(19);
        assertFalse(ModConfig.getClientServerBlueprintFile("missing").exists());
        host.tick();
        // Two server blueprints against one client copy, the stale "changed".
        assertTrue(shown("prinoro.sync.server_count", 2));
        assertTrue(shown("prinoro.sync.client_count", 1));
        assertTrue(shown("prinoro.sync.need_sync"));
        for (String name : new String[] {"changed", "missing"}) {
            assertEquals(read(ModConfig.getServerBlueprintFile(name)), read(ModConfig.getClientServerBlueprintFile(name)));
            assertEquals(ModConfig.readServerIndex().get(name), ModConfig.readClientServerIndex().get(name));
        }
    }

    @Test
    void blueprintPaperWaitsForTheList() {
        start(true);
        host.hold(stack(PrinoRo.PRINORO_PAPER, 1));
        host.useItem();
        // Using the paper before the list arrives opens nothing and shows the waiting message; one
        // tick later the paper screen opens without a second use.
        assertNull(host.screen());
        assertTrue(shown("prinoro.sync.waiting_for_list"));
        host.tick();
        assertInstanceOf(PrinoRoPaperGuiScreen.class, host.screen());
    }
}
