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
 * Packet sent from client to server when player uploads blueprint paper.
 * Contains the compressed NBT data of the blueprint.
 * Supports packet splitting for large files.
 */
public class UploadSchematicPacket {

    // Size limit for the compressed data of a single packet
    private static final int MAX_PACKET_SIZE = 25 * 1024;

    private final String schematicName;
    private final byte[] compressedData;
    private final int partIndex;  // 0-based, 0 for first/single packet
    private final int totalParts; // 1 for single packet

    /**
     * Serializes the tag once here, so encode only copies bytes. On any failure the payload is
     * left empty, and the server handler answers an empty payload with upload_failed instead of
     * decoding it.
     */
    public UploadSchematicPacket(String schematicName, CompoundTag nbt) {
        this.schematicName = schematicName;
        this.partIndex = 0;
        this.totalParts = 1;

        // Compress NBT data
        byte[] data;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            NbtIo.m_128947_(nbt, baos);
            data = baos.toByteArray();
        } catch (Exception e) {
            data = new byte[0];
            PrinoRo.LOGGER.error("Failed to compress NBT for upload", e);
        }
        this.compressedData = data;
    }

    // Constructor for creating split packets
    public UploadSchematicPacket(String schematicName, byte[] data, int partIndex, int totalParts) {
        this.schematicName = schematicName;
        this.compressedData = data;
        this.partIndex = partIndex;
        this.totalParts = totalParts;
    }

    /**
     * Fields are read in the order encode writes them: name, part index, part count, byte length,
     * bytes. Changing one side alone misaligns every field after it.
     */
    public UploadSchematicPacket(FriendlyByteBuf buf) {
        this.schematicName = buf.m_130277_();
        this.partIndex = buf.m_130242_();
        this.totalParts = buf.m_130242_();
        int dataLength = buf.m_130242_();
        // The declared length is checked against the bytes the message holds before allocating.
        if (dataLength > buf.readableBytes()) {
            // Throwing here means no packet object is built, so handle never runs for this
            // message.
            throw new IndexOutOfBoundsException("Upload declares " + dataLength + " bytes but holds " + buf.readableBytes());
        }
        this.compressedData = new byte[dataLength];
        buf.readBytes(compressedData);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(schematicName);
        buf.m_130130_(partIndex);
        buf.m_130130_(totalParts);
        buf.m_130130_(compressedData.length);
        buf.writeBytes(compressedData);
    }

    /**
     * True above 25 * 1024 = 25,600 bytes; a payload of exactly 25,600 bytes is within the limit.
     */
    public boolean isOverLimit() {
        return compressedData.length > MAX_PACKET_SIZE;
    }

    public int getDataSize() {
        return compressedData.length;
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The work runs later on the server main thread. The packet is marked handled below at
        // once, without waiting for that work.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sender there is no player to check or answer, so the packet is dropped.
            if (player == null) return;
            // Only operators, who alone can open the blueprint paper screen, change the server's
            // blueprints.
            if (!player.m_20310_(2)) {
                player.m_5661_(Component.m_237115_("prinoro.item.op_only"), true);
                return;
            }

            if (compressedData.length == 0) {
                player.m_5661_(Component.m_237110_("prinoro.gui.blueprint_paper.upload_failed", schematicName), true);
                return;
            }

            // Reject names that could point outside the blueprint folder
            if (schematicName.contains("/") || schematicName.contains("\\")) {
                player.m_5661_(Component.m_237110_("prinoro.gui.blueprint_paper.upload_failed", schematicName), true);
                return;
            }

            // Check if name already exists
            File serverFile = ModConfig.getServerBlueprintFile(schematicName);
            // An upload never overwrites an existing server file; the player gets name_exists and
            // nothing is written.
            if (serverFile.exists()) {
                player.m_5661_(Component.m_237110_("prinoro.gui.export.name_exists", schematicName), true);
                return;
            }

            // Decompress and process the blueprint
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
                // Malformed bytes throw here and end in the catch below, so nothing is written for
                // them.
                CompoundTag nbt = NbtIo.m_128939_(bais);

                // Get or generate blueprintID
                String blueprintID = nbt.m_128461_("prinoro:blueprintID");
                // A tag without an ID gets a new one written into it, so the saved file, the index
                // entry and the copy sent back all carry the same ID.
                if (blueprintID.isEmpty()) {
                    blueprintID = ModConfig.generateBlueprintID();
                    nbt.m_128359_("prinoro:blueprintID", blueprintID);
                }

                // Ensure default values exist
                if (!nbt.m_128441_("prinoro:Issaveentity")) {
                    nbt.m_128379_("prinoro:Issaveentity", false);
                }
                if (!nbt.m_128441_("prinoro:Isplayertp")) {
                    nbt.m_128379_("prinoro:Isplayertp", false);
                }

                // Save to server
                try (FileOutputStream fos = new FileOutputStream(serverFile)) {
                    NbtIo.m_128947_(nbt, fos);
                }

                // Add to index
                ModConfig.addToIndexFile(ModConfig.getServerIndexFile(), schematicName, blueprintID);

                PrinoRo.LOGGER.info("Player {} uploaded blueprint '{}' to server", player.m_7755_().getString(), schematicName);
                player.m_5661_(Component.m_237110_("prinoro.gui.blueprint_paper.upload_success", schematicName), false);

                // Build the updated schematic list
                List<String> schematics = SchematicScanner.scanServerSchematics();
                Map<String, String> blueprintIDs = new HashMap<>();
                for (String name : schematics) {
                    String id = SchematicScanner.getServerBlueprintID(name);
                    if (id != null) {
                        blueprintIDs.put(name, id);
                    }
                }

                // Send updated list to uploading player
                NetworkHandler.sendToPlayer(new SchematicListPacket(schematics, blueprintIDs), player);
                // Send uploaded blueprint data to uploading player
                NetworkHandler.sendToPlayer(new SchematicDataPacket(schematicName, nbt), player);

            } catch (Exception e) {
                PrinoRo.LOGGER.error("Failed to save uploaded blueprint '{}' from player {}", schematicName, player.m_7755_().getString(), e);
                player.m_5661_(Component.m_237110_("prinoro.gui.blueprint_paper.upload_failed", schematicName), true);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
