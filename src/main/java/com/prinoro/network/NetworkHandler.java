/*
 * Owns the mod's single Forge channel and the table of message types on it. register gives each
 * type a numeric ID from a counter in call order, binds its decoder, encoder and main-thread
 * handler, and marks its direction. Because IDs depend only on order, both sides must run register
 * with the same sequence of types, and it must run before anything is sent. The two helpers wrap
 * sending to the server and sending to one chosen player.
 */
package com.prinoro.network;

import com.prinoro.PrinoRo;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    /**
     * The same string is offered and required on both sides, so a peer reporting any other value
     * is treated as incompatible.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Channel named "main" under the mod ID; the first supplier gives the local version and the
     * two predicates accept remote versions on the client and server side.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation(PrinoRo.MODID, "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    /**
     * Shared counter that is never reset, so register must run once: a second call would carry on
     * from the last value and register every type again under new IDs.
     */
    private static int packetId = 0;

    private static int id() {
        // Post-increment, so the first call returns 0. In register, ExportBlueprintPacket gets 0,
        // BindSchematicPacket 1, and the fifteenth type, ValidateBlueprintResponsePacket, gets 14.
        return packetId++;
    }

    /**
     * Adding a type anywhere but the end shifts the ID of every later type. Each entry pairs a
     * decoder (a static method or a buffer constructor) with the matching encoder, and the
     * validation request uses handleOnServer as its handler.
     */
    public static void register() {
        // C2S: Export blueprint
        CHANNEL.messageBuilder(ExportBlueprintPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .decoder(ExportBlueprintPacket::decode)
            .encoder(ExportBlueprintPacket::encode)
            .consumerMainThread(ExportBlueprintPacket::handle)
            .add();

        // C2S: Bind schematic (blueprint paper - consumes papers server-side)
        CHANNEL.messageBuilder(BindSchematicPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .decoder(BindSchematicPacket::new)
            .encoder(BindSchematicPacket::encode)
            .consumerMainThread(BindSchematicPacket::handle)
            .add();

        // C2S: Place schematic (deployment paper)
        CHANNEL.messageBuilder(PlaceSchematicPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .decoder(PlaceSchematicPacket::new)
            .encoder(PlaceSchematicPacket::encode)
            .consumerMainThread(PlaceSchematicPacket::handle)
            .add();

        // C2S: Request schematic list from server
        CHANNEL.messageBuilder(RequestSchematicListPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .decoder(RequestSchematicListPacket::new)
            .encoder(RequestSchematicListPacket::encode)
            .consumerMainThread(RequestSchematicListPacket::handle)
            .add();

        // S2C: Sync schematic list to client
        CHANNEL.messageBuilder(SchematicListPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .decoder(SchematicListPacket::new)
            .encoder(SchematicListPacket::encode)
            .consumerMainThread(SchematicListPacket::handle)
            .add();

        // C2S: Request specific schematic data
        CHANNEL.messageBuilder(RequestSchematicDataPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .decoder(RequestSchematicDataPacket::new)
            .encoder(RequestSchematicDataPacket::encode)
            .consumerMainThread(RequestSchematicDataPacket::handle)
            .add();

        // S2C: Sync schematic data to client
        CHANNEL.messageBuilder(SchematicDataPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .decoder(SchematicDataPacket::new)
            .encoder(SchematicDataPacket::encode)
            .consumerMainThread(SchematicDataPacket::handle)
            .add();

        // C2S: Synchronize player selection mode to server
        CHANNEL.messageBuilder(SelectionModePacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .decoder(SelectionModePacket::new)
            .encoder(SelectionModePacket::encode)
            .consumerMainThread(SelectionModePacket::handle)
            .add();

        // C2S: Delete schematic from server
        CHANNEL.messageBuilder(DeleteSchematicPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .decoder(DeleteSchematicPacket::new)
            .encoder(DeleteSchematicPacket::encode)
            .consumerMainThread(DeleteSchematicPacket::handle)
            .add();

        // C2S: Upload schematic to server
        CHANNEL.messageBuilder(UploadSchematicPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .decoder(UploadSchematicPacket::new)
            .encoder(UploadSchematicPacket::encode)
            .consumerMainThread(UploadSchematicPacket::handle)
            .add();

        // S2C: Chunked schematic data transfer
        CHANNEL.messageBuilder(SchematicChunkPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .decoder(SchematicChunkPacket::new)
            .encoder(SchematicChunkPacket::encode)
            .consumerMainThread(SchematicChunkPacket::handle)
            .add();

        // C2S: Chunked schematic upload transfer
        CHANNEL.messageBuilder(UploadChunkPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .decoder(UploadChunkPacket::new)
            .encoder(UploadChunkPacket::encode)
            .consumerMainThread(UploadChunkPacket::handle)
            .add();

        // C2S: Placement mode sync
        CHANNEL.messageBuilder(PlacementModePacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .decoder(PlacementModePacket::new)
            .encoder(PlacementModePacket::encode)
            .consumerMainThread(PlacementModePacket::handle)
            .add();

        // C2S: Client requests blueprint validation
        CHANNEL.messageBuilder(ValidateBlueprintPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .decoder(ValidateBlueprintPacket::new)
            .encoder(ValidateBlueprintPacket::encode)
            .consumerMainThread(ValidateBlueprintPacket::handleOnServer)
            .add();

        // S2C: Server responds with validation result
        CHANNEL.messageBuilder(ValidateBlueprintResponsePacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .decoder(ValidateBlueprintResponsePacket::new)
            .encoder(ValidateBlueprintResponsePacket::encode)
            .consumerMainThread(ValidateBlueprintResponsePacket::handle)
            .add();
    }

    /**
     * Used from the client for the types registered above as PLAY_TO_SERVER.
     */
    public static <MSG> void sendToServer(MSG message) {
        CHANNEL.sendToServer(message);
    }

    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        // The PLAYER distributor sends to the one connection of the given player, taken from the
        // supplier.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
