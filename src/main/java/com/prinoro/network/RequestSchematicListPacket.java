/*
 * Sends an empty request from the client asking the server for its blueprint list. The handler
 * refreshes the server index, scans the blueprint names, collects an ID for each one, and replies
 * only to the sender with a SchematicListPacket.
 */
package com.prinoro.network;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;
import com.prinoro.util.SchematicScanner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 -> 服务端: 请求蓝图列表
 */
public class RequestSchematicListPacket {

    public RequestSchematicListPacket() {
    }

    /**
     * There are no fields, so decoding and encoding do nothing, and the message type alone makes
     * the request.
     */
    public RequestSchematicListPacket(FriendlyByteBuf buf) {
        // 无需读取数据
    }

    public void encode(FriendlyByteBuf buf) {
        // 无需写入数据
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // 扫描服务器蓝图
            ModConfig.validateAndSyncServerIndex();
            // The scan runs after validateAndSyncServerIndex, so the ID lookups below read the
            // index as that call left it.
            List<String> schematics = SchematicScanner.scanServerSchematics();

            // 获取所有蓝图的ID
            Map<String, String> blueprintIDs = new HashMap<>();
            for (String name : schematics) {
                String id = SchematicScanner.getServerBlueprintID(name);
                // A name without an ID stays in the list but gets no map entry, and
                // SchematicListPacket.encode then writes an empty string for it.
                if (id != null) {
                    blueprintIDs.put(name, id);
                }
            }

            PrinoRo.LOGGER.info("Sending schematic list to player {}: {} schematics found",
                player.m_7755_().getString(), schematics.size());

            // 发送列表给客户端
            NetworkHandler.sendToPlayer(new SchematicListPacket(schematics, blueprintIDs), player);
        });
        ctx.get().setPacketHandled(true);
    }
}
