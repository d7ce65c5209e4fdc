/*
 * Answers a client's request for one blueprint on the server. The name sent by the client is
 * resolved through ModConfig.getBlueprintFile, and the file's tag is read with NbtIo and written
 * back into a byte array. SchematicChunkPacket.createChunks then splits those bytes into messages
 * sent only to the requesting player. A missing file ends with a warning log and a message to the
 * player, and any other failure is only logged.
 */
package com.prinoro.network;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 -> 服务端: 请求完整的蓝图NBT数据
 */
public class RequestSchematicDataPacket {

    /**
     * The name is the whole payload, so the decoding constructor and encode each handle a single
     * string.
     */
    private final String schematicName;

    public RequestSchematicDataPacket(String schematicName) {
        this.schematicName = schematicName;
    }

    public RequestSchematicDataPacket(FriendlyByteBuf buf) {
        this.schematicName = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(schematicName);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sending player there is no one to answer or to name in the logs, so the
            // request is dropped.
            if (player == null) return;

            try {
                // 读取蓝图文件
                File schematicFile = ModConfig.getBlueprintFile(schematicName);

                if (!schematicFile.exists()) {
                    PrinoRo.LOGGER.warn("Schematic '{}' not found when requested by player {}",
                        schematicName, player.m_7755_().getString());
                    player.m_5661_(Component.m_237110_(
                        "prinoro.gui.blueprint_paper.schematic_not_found", schematicName), true);
                    return;
                }

                // 读取NBT数据
                CompoundTag nbt = NbtIo.m_128939_(new FileInputStream(schematicFile));

                // 发送完整数据 (分块发送，因为可能很大)
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The tag is serialized again rather than sending the file's raw bytes, and the
                // size logged below is the length of this array.
                NbtIo.m_128947_(nbt, baos);
                byte[] compressedData = baos.toByteArray();

                PrinoRo.LOGGER.info("Sending schematic '{}' ({} bytes compressed) in chunks to player {}",
                    schematicName, compressedData.length, player.m_7755_().getString());

                // 创建并发送分块
                SchematicChunkPacket[] chunks = SchematicChunkPacket.createChunks(schematicName, compressedData);

                // Pieces are sent in index order, but the client stores each one by its own index,
                // so arrival order does not affect how they are joined.
                for (SchematicChunkPacket chunk : chunks) {
                    NetworkHandler.sendToPlayer(chunk, player);
                }

                PrinoRo.LOGGER.info("Sent {} chunks for schematic '{}' to player {}",
                    chunks.length, schematicName, player.m_7755_().getString());

            } catch (Exception e) {
                // Failures here are only logged, and the player gets no message on this path.
                PrinoRo.LOGGER.error("Failed to read schematic '{}' for player {}",
                    schematicName, player.m_7755_().getString(), e);
            }
        });
        // The message is marked handled at once, while the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
