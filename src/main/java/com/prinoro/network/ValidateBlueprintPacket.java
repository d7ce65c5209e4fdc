/*
 * Lets a client ask the server whether a blueprint file of a given name exists. The name is
 * written by encode and read back by the buffer constructor. handleOnServer then checks the file
 * and answers the sender with a response packet carrying the name and the result.
 */
package com.prinoro.network;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;

import java.io.File;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: request blueprint existence check.
 */
public class ValidateBlueprintPacket {

    private final String schematicName;

    public ValidateBlueprintPacket(String schematicName) {
        this.schematicName = schematicName;
    }

    public ValidateBlueprintPacket(FriendlyByteBuf buf) {
        this.schematicName = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(schematicName);
    }

    public void handleOnServer(Supplier<NetworkEvent.Context> ctx) {
        // The file check and reply run as queued work rather than directly in the handler, and the
        // packet is marked handled at once.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A packet with no sending player gets no reply.
            if (player == null) return;

            File schematicFile = ModConfig.getBlueprintFile(schematicName);
            boolean blueprintExists = schematicFile.exists();

            PrinoRo.LOGGER.debug("Player {} requested validation for blueprint '{}': exists={}",
                    player.m_7755_().getString(), schematicName, blueprintExists);

            NetworkHandler.sendToPlayer(new ValidateBlueprintResponsePacket(schematicName, blueprintExists), player);
        });
        ctx.get().setPacketHandled(true);
    }
}
