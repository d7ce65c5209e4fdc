/*
 * Carries one slice of a blueprint the client uploads, and saves it as a new server blueprint once
 * every slice of that upload has arrived. createChunks cuts the serialized tag into pieces of at
 * most CHUNK_SIZE. On the server, handle checks the sender and the piece's index and count, and
 * files the piece in static maps keyed by player.m_20148_() and the blueprint name. When the
 * distinct-piece count reaches the total it calls assembleAndSave, which joins and parses the
 * bytes, refuses a name that already exists, fills in the ID and two flag tags, writes the file,
 * updates the server index, and replies with a fresh SchematicListPacket and the saved tag through
 * SchematicChunkPacket. Rejected pieces and finished assemblies both call cleanup.
 */
package com.prinoro.network;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;
import com.prinoro.util.SchematicScanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 -> 服务端: 分块上传本地蓝图到服务器
 * 用于玩家将本地蓝图保存到服务器
 */
public class UploadChunkPacket {

    /**
     * 每个数据包的最大数据量 (约25KB)
     */
    public static final int CHUNK_SIZE = 25 * 1024;

    /**
     * The chunks are joined into one byte array, so no upload holds more chunks than fill it.
     */
    private static final int MAX_CHUNKS = Integer.MAX_VALUE / CHUNK_SIZE + 1;

    /**
     * The name is used both in the pending key and as the file name passed to
     * ModConfig.getServerBlueprintFile.
     */
    private final String schematicName;
    private final int chunkIndex;
    private final int totalChunks;
    private final byte[] chunkData;

    // 服务端用于临时存储接收到的分块
    private static final Map<String, byte[][]> pendingChunks = new HashMap<>();
    /**
     * This state is keyed by the string built in handle from player.m_20148_() and the name, so
     * two players uploading the same name keep separate arrays.
     */
    private static final Map<String, Integer> receivedChunkCount = new HashMap<>();
    private static final Map<String, ServerPlayer> pendingPlayers = new HashMap<>();

    public UploadChunkPacket(String schematicName, int chunkIndex, int totalChunks, byte[] chunkData) {
        this.schematicName = schematicName;
        this.chunkIndex = chunkIndex;
        this.totalChunks = totalChunks;
        this.chunkData = chunkData;
    }

    public UploadChunkPacket(FriendlyByteBuf buf) {
        this.schematicName = buf.m_130277_();
        this.chunkIndex = buf.m_130242_();
        this.totalChunks = buf.m_130242_();
        int dataLength = buf.m_130242_();
        // The declared length is checked against the bytes the message holds before allocating.
        if (dataLength > buf.readableBytes()) {
            // For example, a declared length of 1000 with 600 readable bytes throws here, so the
            // 1000-byte array is never made and the message is not decoded.
            throw new IndexOutOfBoundsException("Upload chunk declares " + dataLength + " bytes but holds " + buf.readableBytes());
        }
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
            // 只在服务端处理
            ServerPlayer player = ctx.get().getSender();
            // With no sending player nothing is stored, and the message is only marked handled.
            if (player == null) return;
            // Only operators, who alone can open the blueprint paper screen, change the server's
            // blueprints.
            if (!player.m_20310_(2)) {
                player.m_5661_(Component.m_237115_("prinoro.item.op_only"), true);
                return;
            }

            // Each player and name pair gets its own upload slot, and a second upload of the same
            // name by the same player shares it.
            String key = player.m_20148_().toString() + ":" + schematicName;

            PrinoRo.LOGGER.debug("Received upload chunk {}/{} for schematic '{}' from player {}",
                    chunkIndex + 1, totalChunks, schematicName, player.m_7755_().getString());

            // A chunk outside its declared count, or a count that differs from the upload's first
            // chunk's or can't be joined, ends the upload.
            byte[][] pending = pendingChunks.get(key);
            // With CHUNK_SIZE at 25600, MAX_CHUNKS is 2147483647 / 25600 + 1 = 83886 + 1 = 83887.
            // For example, if the first piece declared 3, a later piece declaring 4, or one with
            // index 3, is rejected, and the whole partial upload is discarded, so the client must
            // start over.
            if (chunkIndex < 0 || chunkIndex >= totalChunks || totalChunks > MAX_CHUNKS
                    || (pending != null && pending.length != totalChunks)) {
                player.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.upload_failed", schematicName), true);
                cleanup(key);
                return;
            }

            // 初始化此上传的分块数组
            if (!pendingChunks.containsKey(key)) {
                // The first accepted piece fixes the array size, and the check above then holds
                // every later piece to it.
                pendingChunks.put(key, new byte[totalChunks][]);
                receivedChunkCount.put(key, 0);
                pendingPlayers.put(key, player);
            }

            // 存储此分块
            byte[][] chunks = pendingChunks.get(key);
            // A piece whose slot is already filled is ignored, so a resent piece does not advance
            // the count.
            if (chunks[chunkIndex] == null) {
                chunks[chunkIndex] = chunkData;
                receivedChunkCount.put(key, receivedChunkCount.get(key) + 1);
            }

            // 检查是否所有分块都已接收
            if (receivedChunkCount.get(key) == totalChunks) {
                // 组装并保存
                assembleAndSave(key, player);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private void assembleAndSave(String key, ServerPlayer player) {
        try {
            byte[][] chunks = pendingChunks.get(key);

            // 计算总大小
            int totalSize = 0;
            // Sizes are summed before one array is allocated; for example, 25600, 25600 and 8800
            // bytes give 60000.
            for (byte[] chunk : chunks) {
                if (chunk != null) {
                    totalSize += chunk.length;
                }
            }

            // 合并所有分块
            byte[] fullData = new byte[totalSize];
            int offset = 0;
            // Pieces are copied in index order, whatever order they arrived in.
            for (byte[] chunk : chunks) {
                if (chunk != null) {
                    System.arraycopy(chunk, 0, fullData, offset, chunk.length);
                    offset += chunk.length;
                }
            }

            // 解析NBT
            ByteArrayInputStream bais = new ByteArrayInputStream(fullData);
            CompoundTag nbt = NbtIo.m_128939_(bais);

            // 保存到服务器蓝图文件夹
            File serverFile = ModConfig.getServerBlueprintFile(schematicName);

            // 如果已存在，拒绝保存
            if (serverFile.exists()) {
                // An existing file is not overwritten; instead the player is told the name is
                // taken and the pieces are dropped.
                player.m_5661_(
                    Component.m_237110_("prinoro.gui.export.name_exists", schematicName), true);
                cleanup(key);
                return;
            }

            // 提取或生成蓝图ID
            String blueprintID = nbt.m_128461_("prinoro:blueprintID");
            // An empty stored ID is replaced with one from ModConfig.generateBlueprintID and
            // written into the tag, so the file and the index entry below carry the same ID.
            if (blueprintID.isEmpty()) {
                blueprintID = ModConfig.generateBlueprintID();
                nbt.m_128359_("prinoro:blueprintID", blueprintID);
            }

            // 确保必要的标签存在
            if (!nbt.m_128441_("prinoro:Issaveentity")) {
                // Missing flag tags are added as false before writing, and tags that are already
                // present keep their values.
                nbt.m_128379_("prinoro:Issaveentity", false);
            }
            if (!nbt.m_128441_("prinoro:Isplayertp")) {
                nbt.m_128379_("prinoro:Isplayertp", false);
            }

            // 写入文件
            try (FileOutputStream fos = new FileOutputStream(serverFile)) {
                // The file is written before the index entry is added, so a failed write throws
                // past addToIndexFile and leaves the index unchanged.
                NbtIo.m_128947_(nbt, fos);
            }

            // 更新服务端索引
            ModConfig.addToIndexFile(ModConfig.getServerIndexFile(), schematicName, blueprintID);

            PrinoRo.LOGGER.info("Player {} uploaded blueprint '{}' to server ({} bytes from {} chunks)",
                    player.m_7755_().getString(), schematicName, totalSize, chunks.length);

            // 发送成功消息给玩家
            player.m_5661_(
                Component.m_237110_("prinoro.gui.blueprint_paper.upload_success", schematicName), false);

            // 重新扫描并发送蓝图列表给该玩家
            List<String> schematics = SchematicScanner.scanServerSchematics();
            // The list is rebuilt the same way RequestSchematicListPacket's handler builds it, but
            // without validateAndSyncServerIndex, and it is sent only to the uploader.
            Map<String, String> blueprintIDs = new HashMap<>();
            for (String name : schematics) {
                String id = SchematicScanner.getServerBlueprintID(name);
                if (id != null) {
                    blueprintIDs.put(name, id);
                }
            }
            // The saved tag, including any added ID and flags, is then sent back so the uploader's
            // cache matches the file.
            NetworkHandler.sendToPlayer(new SchematicListPacket(schematics, blueprintIDs), player);

            // 将完整蓝图数据发回客户端缓存
            sendSchematicToClient(player, schematicName, nbt);

        } catch (Exception e) {
            // A failure in joining, parsing or writing reports upload_failed to the player, and
            // finally still clears the state.
            PrinoRo.LOGGER.error("Failed to assemble uploaded schematic '{}' from player {}",
                    schematicName, player.m_7755_().getString(), e);
            player.m_5661_(
                Component.m_237110_("prinoro.gui.blueprint_paper.upload_failed", schematicName), true);
        } finally {
            // This runs on every exit, including the early return for an existing name, where
            // cleanup has already run and this second call finds nothing to remove.
            cleanup(key);
        }
    }

    /**
     * Errors here are logged and kept inside this method, so a failed send does not turn a saved
     * upload into a failure message.
     */
    private void sendSchematicToClient(ServerPlayer player, String name, CompoundTag nbt) {
        try {
            // 压缩NBT
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            NbtIo.m_128947_(nbt, baos);
            byte[] data = baos.toByteArray();

            // 发送分块
            SchematicChunkPacket[] chunks =
                SchematicChunkPacket.createChunks(name, data);

            for (SchematicChunkPacket chunk : chunks) {
                NetworkHandler.sendToPlayer(chunk, player);
            }

            PrinoRo.LOGGER.debug("Sent {} chunks for schematic '{}' back to client", chunks.length, name);
        } catch (Exception e) {
            PrinoRo.LOGGER.error("Failed to send schematic back to client", e);
        }
    }

    /**
     * All three maps are cleared together for the key, so the next piece under it starts a new
     * upload.
     */
    private void cleanup(String key) {
        pendingChunks.remove(key);
        receivedChunkCount.remove(key);
        pendingPlayers.remove(key);
    }

    /**
     * 创建分块列表
     */
    public static UploadChunkPacket[] createChunks(String schematicName, byte[] compressedData) {
        // For example, 60000 bytes / 25600 = 2.34, and the ceiling gives 3 pieces of 25600, 25600
        // and 8800 bytes; an empty input gives zero pieces.
        int totalChunks = (int) Math.ceil((double) compressedData.length / CHUNK_SIZE);
        UploadChunkPacket[] packets = new UploadChunkPacket[totalChunks];

        for (int i = 0; i < totalChunks; i++) {
            int start = i * CHUNK_SIZE;
            // The last piece stops at the end of the data; in that example it runs from 51200 to
            // 60000.
            int end = Math.min(start + CHUNK_SIZE, compressedData.length);
            int length = end - start;

            byte[] chunkData = new byte[length];
            System.arraycopy(compressedData, start, chunkData, 0, length);

            packets[i] = new UploadChunkPacket(schematicName, i, totalChunks, chunkData);
        }

        return packets;
    }

    /**
     * 从NBT创建分块
     */
    public static UploadChunkPacket[] createChunksFromNbt(String schematicName, CompoundTag nbt) {
        // A serialization failure is logged and yields an empty array, so nothing is uploaded.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            NbtIo.m_128947_(nbt, baos);
            byte[] compressedData = baos.toByteArray();
            return createChunks(schematicName, compressedData);
        } catch (Exception e) {
            PrinoRo.LOGGER.error("Failed to compress NBT for chunked upload", e);
            return new UploadChunkPacket[0];
        }
    }
}
