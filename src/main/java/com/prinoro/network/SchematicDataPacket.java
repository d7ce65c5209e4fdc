/*
 * Delivers a whole blueprint tag to the client in one message, unlike the sliced path in
 * SchematicChunkPacket. The client stores the tag in SchematicCache under its name and then clears
 * the PlacementRenderer cache.
 */
package com.prinoro.network;

import com.prinoro.PrinoRo;
import com.prinoro.client.PlacementRenderer;
import com.prinoro.client.SchematicCache;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端 -> 客户端: 发送单个蓝图的NBT数据
 */
public class SchematicDataPacket {

    private final String schematicName;
    /**
     * The tag travels whole inside this one message rather than being split into pieces.
     */
    private final CompoundTag nbtData;

    public SchematicDataPacket(String schematicName, CompoundTag nbtData) {
        this.schematicName = schematicName;
        this.nbtData = nbtData;
    }

    /**
     * The name and then the tag are read, in the same order encode writes them.
     */
    public SchematicDataPacket(FriendlyByteBuf buf) {
        this.schematicName = buf.m_130277_();
        this.nbtData = buf.m_130260_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(schematicName);
        buf.m_130079_(nbtData);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The body runs only on the client distribution, after enqueueWork moves it to the
            // main thread; on a server the message is marked handled and does nothing else.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // 在客户端缓存蓝图数据
                SchematicCache.cacheSchematicData(schematicName, nbtData);
                PrinoRo.LOGGER.info("Received schematic data '{}' from server", schematicName);

                // 清除预览缓存以触发重新渲染
                PlacementRenderer.clearCache();
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
