/*
 * Checks the server's blueprint storage rules. After twenty ticks the server index is brought in
 * line with the folder. Large blueprints travel in chunks both down and up. Names that climb out
 * of the blueprint folder are refused, and only operators may delete or upload. Malformed chunks,
 * and declared lengths that exceed the message, are rejected. Files are written with NbtIo
 * directly to create states that exports alone would not.
 */
package com.prinoro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinoro.client.SchematicCache;
import com.prinoro.network.DeleteSchematicPacket;
import com.prinoro.network.NetworkHandler;
import com.prinoro.network.SchematicChunkPacket;
import com.prinoro.network.UploadChunkPacket;
import com.prinoro.network.UploadSchematicPacket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class StorageRulesTest extends HostTest {

    @Test
    void serverIndexIsBroughtInStepWithItsFolder() throws Exception {
        start(true);
        BlockPos a = new BlockPos(0, 64, 0);
        export("kept", a, a, null, true);
        export("changed", a, a, null, true);
        // "bare" is a local export copied into the server folder with every prinoro: key removed,
        // so it starts with no ID and no flags.
        File bare = ModConfig.getServerBlueprintFile("bare");
        CompoundTag template = read(export("bare", a, a, null, false));
        template.getAllKeys().removeIf(key -> key.startsWith("prinoro:"));
        NbtIo.m_128947_(template, new FileOutputStream(bare));
        Map<String, String> index = ModConfig.readServerIndex();
        // The index is wrong in two ways: "changed" has an ID its file does not hold, and "gone"
        // names no file.
        index.put("changed", "wrong-id");
        index.put("gone", "some-id");
        ModConfig.writeIndexFile(ModConfig.getServerIndexFile(), index);

        host.tick(20);
        index = ModConfig.readServerIndex();
        // Only the three files stay indexed. "gone" is dropped and "bare" added, and every entry
        // must equal its file's blueprintID and the client cache's copy. Every file, "bare"
        // included, must also carry both flags.
        assertEquals(java.util.Set.of("kept", "changed", "bare"), index.keySet());
        for (String name : index.keySet()) {
            CompoundTag nbt = read(ModConfig.getServerBlueprintFile(name));
            assertEquals(nbt.m_128461_("prinoro:blueprintID"), index.get(name), name);
            assertEquals(index.get(name), SchematicCache.getServerBlueprintID(name));
            assertTrue(nbt.m_128441_("prinoro:Issaveentity") && nbt.m_128441_("prinoro:Isplayertp"), name);
        }
    }

    /** A blueprint whose compressed form is larger than one download chunk. */
    private static CompoundTag large() throws Exception {
        CompoundTag nbt = new CompoundTag();
        // A fixed seed gives the same data on every run; 30 strings of 30000 characters from codes
        // 33 to 126 are 900000 characters in all.
        Random random = new Random(7);
        for (int i = 0; i < 30; i++) {
            StringBuilder text = new StringBuilder();
            random.ints(30000, 33, 127).forEach(c -> text.append((char) c));
            nbt.m_128359_("filler" + i, text.toString());
        }
        nbt.m_128359_("prinoro:blueprintID", "large-id");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        NbtIo.m_128947_(nbt, bytes);
        // If the data ever fitted in one chunk, the chunked paths below would go untested, so the
        // test checks its own premise.
        assertTrue(bytes.size() > SchematicChunkPacket.CHUNK_SIZE);
        return nbt;
    }

    @Test
    void largeBlueprintsCrossInChunksBothWays() throws Exception {
        start(true);
        CompoundTag nbt = large();
        NbtIo.m_128947_(nbt, new FileOutputStream(ModConfig.getServerBlueprintFile("down")));
        // Twenty ticks let the login sync bring "down" to the client in several chunks.
        host.tick(20);
        assertTrue(read(ModConfig.getServerBlueprintFile("down")).equals(read(ModConfig.getClientServerBlueprintFile("down"))));

        for (UploadChunkPacket chunk : UploadChunkPacket.createChunksFromNbt("up", nbt)) {
            NetworkHandler.sendToServer(chunk);
        }
        CompoundTag uploaded = read(ModConfig.getServerBlueprintFile("up"));
        // The prinoro:Is keys are stripped before comparing because the stored file has them and
        // the sent tag does not; "large-id" must survive and become the index entry.
        uploaded.getAllKeys().removeIf(key -> key.startsWith("prinoro:Is"));
        assertTrue(nbt.equals(uploaded));
        assertEquals("large-id", ModConfig.readServerIndex().get("up"));
    }

    @Test
    void namesLeavingTheBlueprintFolderAreRefused() throws Exception {
        start(true);
        // The file sits in the folder above the blueprint folder, where "../outside" would
        // resolve.
        File outside = new File(ModConfig.getServerBlueprintsFolder().getParentFile(), "outside.nbt");
        NbtIo.m_128947_(new CompoundTag(), new FileOutputStream(outside));
        NetworkHandler.sendToServer(new DeleteSchematicPacket("../outside"));
        assertTrue(outside.exists());
        assertTrue(shown("prinoro.gui.blueprint_paper.schematic_not_found", "../outside"));

        NetworkHandler.sendToServer(new UploadSchematicPacket("../uploaded", new CompoundTag()));
        assertFalse(new File(ModConfig.getServerBlueprintsFolder().getParentFile(), "uploaded.nbt").exists());
        assertTrue(shown("prinoro.gui.blueprint_paper.upload_failed", "../uploaded"));
    }

    @Test
    void onlyOperatorsChangeTheServersBlueprints() throws Exception {
        start(true);
        BlockPos a = new BlockPos(0, 64, 0);
        CompoundTag kept = read(export("kept", a, a, null, true));
        // Without operator status, delete, chunked upload and whole upload are all refused.
        host.setOp(false);
        NetworkHandler.sendToServer(new DeleteSchematicPacket("kept"));
        assertTrue(ModConfig.getServerBlueprintFile("kept").exists());
        for (UploadChunkPacket chunk : UploadChunkPacket.createChunksFromNbt("sent", kept)) {
            NetworkHandler.sendToServer(chunk);
        }
        NetworkHandler.sendToServer(new UploadSchematicPacket("posted", kept));
        assertFalse(ModConfig.getServerBlueprintFile("sent").exists());
        assertFalse(ModConfig.getServerBlueprintFile("posted").exists());
        assertTrue(shown("prinoro.item.op_only"));
    }

    @Test
    void malformedUploadChunksAreRefused() {
        start(true);
        byte[] data = {1, 2, 3};
        // By the names, each chunk reads as index then total. Index 2 of 2 is past the end, and
        // totals of -1 and Integer.MAX_VALUE are out of range. "changed" fails when its next chunk
        // declares 3 parts after 2.
        NetworkHandler.sendToServer(new UploadChunkPacket("past", 2, 2, data));
        NetworkHandler.sendToServer(new UploadChunkPacket("negative", 0, -1, data));
        NetworkHandler.sendToServer(new UploadChunkPacket("huge", 0, Integer.MAX_VALUE, data));
        NetworkHandler.sendToServer(new UploadChunkPacket("changed", 0, 2, data));
        NetworkHandler.sendToServer(new UploadChunkPacket("changed", 2, 3, data));
        for (String name : List.of("past", "negative", "huge", "changed")) {
            assertTrue(shown("prinoro.gui.blueprint_paper.upload_failed", name), name);
        }
    }

    @Test
    void declaredLengthsBeyondTheMessageAreRefused() {
        for (Function<FriendlyByteBuf, ?> decoder : List.<Function<FriendlyByteBuf, ?>>of(UploadChunkPacket::new, UploadSchematicPacket::new)) {
            // The buffer holds "big", then 0, 1 and Integer.MAX_VALUE, then only three bytes; both
            // decoders must throw IndexOutOfBoundsException on the length that overruns it.
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            buf.m_130070_("big");
            buf.m_130130_(0);
            buf.m_130130_(1);
            buf.m_130130_(Integer.MAX_VALUE);
            buf.writeBytes(new byte[3]);
            assertThrows(IndexOutOfBoundsException.class, () -> decoder.apply(buf));
        }
    }
}
