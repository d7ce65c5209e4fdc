/*
 * Tells the server whether a player has entered or left placement mode, storing the flag in that
 * player's server-side selection record. It carries one boolean, which encode and the buffer
 * constructor write and read in the same position.
 */
package com.prinoro.network;

import com.prinoro.PrinoRo;
import com.prinoro.SelectionManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to sync player placement mode state to server.
 */
public class PlacementModePacket {
    private final boolean inPlacementMode;

    public PlacementModePacket(boolean inPlacementMode) {
        this.inPlacementMode = inPlacementMode;
    }

    public PlacementModePacket(FriendlyByteBuf buf) {
        this.inPlacementMode = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(inPlacementMode);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A packet with no sender changes nothing, but it is still marked handled below.
            if (player != null) {
                // Update server-side player selection data for placement mode
                SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(player.m_20148_());

                // Update placement mode
                data.setInPlacementModeServer(inPlacementMode);

                PrinoRo.LOGGER.debug("Player {} placement mode synced: placementMode={}",
                    player.m_7755_().getString(), inPlacementMode);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
