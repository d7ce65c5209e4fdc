/*
 * Sends the server's blueprint names and their IDs to the client, which passes both to
 * SchematicCache.setServerSchematicList. On the wire the list is a count followed by one name and
 * ID pair per entry, so the decoded map has a key for every listed name.
 */
package com.prinoro.network;

import com.prinoro.PrinoRo;
import com.prinoro.client.SchematicCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端 -> 客户端: 发送蓝图列表
 */
public class SchematicListPacket {

    private final List<String> schematicNames;
    /**
     * This map may lack some names, and encode writes an empty string for any name without an
     * entry.
     */
    private final Map<String, String> blueprintIDs; // 文件名 -> 蓝图ID

    public SchematicListPacket(List<String> schematicNames, Map<String, String> blueprintIDs) {
        this.schematicNames = schematicNames;
        this.blueprintIDs = blueprintIDs;
    }

    public SchematicListPacket(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // The list capacity is preset from the count read first.
        this.schematicNames = new ArrayList<>(size);
        this.blueprintIDs = new HashMap<>();

        for (int i = 0; i < size; i++) {
            String name = buf.m_130277_();
            String id = buf.m_130277_();
            schematicNames.add(name);
            // A name repeated in the list keeps both list entries but only its last ID in the map.
            blueprintIDs.put(name, id);
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(schematicNames.size());
        for (String name : schematicNames) {
            buf.m_130070_(name);
            // For example, names [a, b] with IDs {a: x} are written as 2, a, x, b, then an empty
            // string, and decoding yields {a: x, b: empty string}.
            buf.m_130070_(blueprintIDs.getOrDefault(name, ""));
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The body runs only on the client distribution, on the main thread that enqueueWork
            // hands it to.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // 在客户端缓存服务器蓝图列表
                SchematicCache.setServerSchematicList(schematicNames, blueprintIDs);
                PrinoRo.LOGGER.info("Received {} schematics from server", schematicNames.size());
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
