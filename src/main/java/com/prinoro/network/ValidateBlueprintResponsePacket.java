/*
 * Carries the server's answer to a blueprint existence check back to the client. The name and a
 * boolean are written and read in the same order. handle queues work that, on the client side
 * only, passes both to the client validator.
 */
package com.prinoro.network;

import com.prinoro.client.ClientBlueprintValidator;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: blueprint existence validation response.
 */
public class ValidateBlueprintResponsePacket {

    private final String schematicName;
    private final boolean exists;

    public ValidateBlueprintResponsePacket(String schematicName, boolean exists) {
        this.schematicName = schematicName;
        this.exists = exists;
    }

    public ValidateBlueprintResponsePacket(FriendlyByteBuf buf) {
        this.schematicName = buf.m_130277_();
        this.exists = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(schematicName);
        buf.writeBoolean(exists);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps the client-only validator class from loading when this runs on
        // a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientBlueprintValidator.handleValidationResult(schematicName, exists)
        ));
        ctx.get().setPacketHandled(true);
    }
}
