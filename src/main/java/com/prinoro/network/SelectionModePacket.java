/*
 * Carries the client's two selection flags to the server, which stores them in the sending
 * player's SelectionManager.PlayerSelectionData. The flags are written and read as two booleans in
 * a fixed order: selection mode first, then foot mode.
 */
package com.prinoro.network;

import com.prinoro.PrinoRo;
import com.prinoro.SelectionManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: Synchronizes selection mode state for a player
 */
public class SelectionModePacket {
    private final boolean inSelectionMode;
    private final boolean inFootMode;

    public SelectionModePacket(boolean inSelectionMode, boolean inFootMode) {
        this.inSelectionMode = inSelectionMode;
        this.inFootMode = inFootMode;
    }

    public SelectionModePacket(FriendlyByteBuf buf) {
        this.inSelectionMode = buf.readBoolean();
        this.inFootMode = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(inSelectionMode);
        buf.writeBoolean(inFootMode);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A message without a sending player changes nothing but is still marked handled.
            if (player != null) {
                // The data is found through player.m_20148_(), and both flags are set together so
                // the server copy matches the pair the client sent.
                SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(player.m_20148_());
                data.setInSelectionModeServer(inSelectionMode);
                data.setInFootModeServer(inFootMode);
                PrinoRo.LOGGER.debug("Player {} selection mode synced: selectionMode={}, footMode={}",
                        player.m_7755_().getString(), inSelectionMode, inFootMode);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
