/*
 * Carries one slice of a serialized blueprint tag from server to client, and rebuilds the whole
 * tag once every slice has arrived. On the server, createChunks or createChunksFromNbt cuts the
 * bytes into pieces of at most CHUNK_SIZE, each labelled with its index and the total count. On
 * the client, handle queues handleOnClient, which files each piece in a per-name array held in
 * static maps. When the count of distinct pieces reaches the total, assembleAndCache joins them in
 * index order, parses the result, stores it in SchematicCache and drops the temporary state.
 */
package com.prinoro.network;

import com.prinoro.PrinoRo;
import com.prinoro.client.PlacementRenderer;
import com.prinoro.client.SchematicCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端 -> 客户端: 分块发送蓝图NBT数据
 * 用于传输大型蓝图文件，避免网络缓冲区溢出
 */
public class SchematicChunkPacket {

    /**
     * 每个数据包的最大数据量 (约500KB)
     */
    public static final int CHUNK_SIZE = 500 * 1024;

    /**
     * This is the key for the client's pending maps, so pieces of two transfers with the same name
     * share one array.
     */
    private final String schematicName;
    /**
     * This is the zero-based position of the piece, from 0 to totalChunks - 1 when built by
     * createChunks.
     */
    private final int chunkIndex;
    /**
     * This is the number of pieces in the whole transfer, and the first piece to arrive for a name
     * sets the array size from it.
     */
    private final int totalChunks;
    private final byte[] chunkData;

    // 客户端用于临时存储接收到的分块
    private static final Map<String, byte[][]> pendingChunks = new HashMap<>();
    /**
     * This is client-side state keyed by blueprint name: pendingChunks holds pieces by index, and
     * this map counts distinct indexes stored, so a repeated piece is not counted twice.
     */
    private static final Map<String, Integer> receivedChunkCount = new HashMap<>();

    public SchematicChunkPacket(String schematicName, int chunkIndex, int totalChunks, byte[] chunkData) {
        this.schematicName = schematicName;
        this.chunkIndex = chunkIndex;
        this.totalChunks = totalChunks;
        this.chunkData = chunkData;
    }

    /**
     * Fields are read in the same order encode writes them: name, index, total, data length, then
     * the raw bytes.
     */
    public SchematicChunkPacket(FriendlyByteBuf buf) {
        this.schematicName = buf.m_130277_();
        this.chunkIndex = buf.m_130242_();
        this.totalChunks = buf.m_130242_();
        int dataLength = buf.m_130242_();
        this.chunkData = new byte[dataLength];
        buf.readBytes(chunkData);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(schematicName);
        buf.m_130130_(chunkIndex);
        buf.m_130130_(totalChunks);
        buf.m_130130_(chunkData.length);
        buf.writeBytes(chunkData);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // DistExecutor runs the body only on the client distribution, so the client classes
            // used by handleOnClient are never touched on a dedicated server; enqueueWork runs it
            // on the main thread, where the static maps are read and written.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                handleOnClient();
            });
        });
        ctx.get().setPacketHandled(true);
    }

    private void handleOnClient() {
        PrinoRo.LOGGER.debug("Received chunk {}/{} for schematic '{}'",
            chunkIndex + 1, totalChunks, schematicName);

        // 初始化此蓝图的分块数组
        if (!pendingChunks.containsKey(schematicName)) {
            // The array size comes from whichever piece for this name arrives first, and its
            // totalChunks fixes how many pieces the transfer needs.
            pendingChunks.put(schematicName, new byte[totalChunks][]);
            receivedChunkCount.put(schematicName, 0);
        }

        // 存储此分块
        byte[][] chunks = pendingChunks.get(schematicName);
        // A piece whose slot is already filled is ignored, so a duplicate neither replaces data
        // nor advances the count.
        if (chunks[chunkIndex] == null) {
            chunks[chunkIndex] = chunkData;
            receivedChunkCount.put(schematicName, receivedChunkCount.get(schematicName) + 1);
        }

        // 检查是否所有分块都已接收
        if (receivedChunkCount.get(schematicName) == totalChunks) {
            // 组装完整数据
            assembleAndCache();
        }
    }

    private void assembleAndCache() {
        try {
            byte[][] chunks = pendingChunks.get(schematicName);

            // 计算总大小
            int totalSize = 0;
            // Sizes are summed first so the joined array is allocated once; for example, pieces of
            // 512000, 512000 and 176000 bytes give 1200000.
            for (byte[] chunk : chunks) {
                totalSize += chunk.length;
            }

            // 合并所有分块
            byte[] fullData = new byte[totalSize];
            int offset = 0;
            // Pieces are copied in index order, not arrival order, which restores the original
            // byte sequence.
            for (byte[] chunk : chunks) {
                System.arraycopy(chunk, 0, fullData, offset, chunk.length);
                offset += chunk.length;
            }

            // 解压并缓存
            ByteArrayInputStream bais = new ByteArrayInputStream(fullData);
            CompoundTag nbt = NbtIo.m_128939_(bais);
            // The cache is filled before the temporary state is removed and before
            // PlacementRenderer.clearCache, so a preview rebuilt afterwards can find the new tag.
            SchematicCache.cacheSchematicData(schematicName, nbt);

            PrinoRo.LOGGER.info("Successfully assembled and cached schematic '{}' ({} bytes from {} chunks)",
                schematicName, totalSize, chunks.length);

            // 显示成功消息
            Minecraft mc = Minecraft.m_91087_();
            // The message is skipped when mc.f_91074_ is null, but the data has already been
            // cached.
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.sync_success", schematicName),
                    true);
            }

            // 清理临时数据
            pendingChunks.remove(schematicName);
            receivedChunkCount.remove(schematicName);

            // 清除预览缓存以触发重新渲染
            PlacementRenderer.clearCache();

        } catch (Exception e) {
            // On any failure the partial state for this name is removed, so a later transfer under
            // the same name starts with a fresh array.
            PrinoRo.LOGGER.error("Failed to assemble schematic '{}' from chunks", schematicName, e);
            pendingChunks.remove(schematicName);
            receivedChunkCount.remove(schematicName);
        }
    }

    /**
     * 创建分块列表
     * @param schematicName 蓝图名称
     * @param compressedData 压缩后的NBT数据
     * @return 数据包数组
     */
    public static SchematicChunkPacket[] createChunks(String schematicName, byte[] compressedData) {
        // For example, 1200000 bytes / 512000 = 2.34, and the ceiling gives 3 pieces; an empty
        // input gives 0, so an empty array is returned and nothing is sent.
        int totalChunks = (int) Math.ceil((double) compressedData.length / CHUNK_SIZE);
        SchematicChunkPacket[] packets = new SchematicChunkPacket[totalChunks];

        for (int i = 0; i < totalChunks; i++) {
            int start = i * CHUNK_SIZE;
            // The last piece stops at the end of the data; in that example it covers 1024000 to
            // 1200000, so it holds 176000 bytes.
            int end = Math.min(start + CHUNK_SIZE, compressedData.length);
            int length = end - start;

            byte[] chunkData = new byte[length];
            System.arraycopy(compressedData, start, chunkData, 0, length);

            packets[i] = new SchematicChunkPacket(schematicName, i, totalChunks, chunkData);
        }

        return packets;
    }

    /**
     * 从NBT创建分块
     * @param schematicName 蓝图名称
     * @param nbt NBT数据
     * @return 数据包数组
     */
    public static SchematicChunkPacket[] createChunksFromNbt(String schematicName, CompoundTag nbt) {
        // The tag is serialized the same way RequestSchematicDataPacket does it and passed to
        // createChunks; a write failure is logged and yields an empty array, so callers send
        // nothing.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            NbtIo.m_128947_(nbt, baos);
            byte[] compressedData = baos.toByteArray();
            return createChunks(schematicName, compressedData);
        } catch (Exception e) {
            PrinoRo.LOGGER.error("Failed to compress NBT for chunked transfer", e);
            return new SchematicChunkPacket[0];
        }
    }

    /**
     * 清理指定蓝图的临时分块数据
     */
    public static void clearPending(String schematicName) {
        // Removes an unfinished transfer for a name from both maps together, so no count is left
        // behind without its array.
        pendingChunks.remove(schematicName);
        receivedChunkCount.remove(schematicName);
    }
}
