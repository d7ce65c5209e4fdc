/*
 * Carries a client's request to save the region between two corners as a named blueprint, with
 * flags for saving entities and a player teleport point. encode and decode must stay in step, and
 * the optional offset is sent as a presence flag followed by the position only when present. On
 * the server the handler rejects blank names, missing corners and names already taken. It then
 * passes the save to the exporter, with the save location chosen by whether the server is
 * dedicated. On a dedicated server the saved file is then streamed back to the client in chunks,
 * followed by a refreshed list.
 */
package com.prinoro.network;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;
import com.prinoro.util.BlueprintExporter;
import com.prinoro.util.SchematicScanner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S packet for exporting a blueprint
 */
public class ExportBlueprintPacket {
    private final BlockPos pos1;
    private final BlockPos pos2;
    private final String name;
    private final boolean saveEntities;
    private final boolean playerTp;
    /**
     * Sent behind a boolean flag so that a null offset survives the round trip.
     */
    private final BlockPos tpOffset; // Can be null

    public ExportBlueprintPacket(BlockPos pos1, BlockPos pos2, String name, boolean saveEntities, boolean playerTp, BlockPos tpOffset) {
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.name = name;
        this.saveEntities = saveEntities;
        this.playerTp = playerTp;
        this.tpOffset = tpOffset;
    }

    // Encoder
    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos1);
        buf.m_130064_(pos2);
        buf.m_130070_(name);
        buf.writeBoolean(saveEntities);
        buf.writeBoolean(playerTp);
        buf.writeBoolean(tpOffset != null);
        if (tpOffset != null) {
            buf.m_130064_(tpOffset);
        }
    }

    // Decoder
    public static ExportBlueprintPacket decode(FriendlyByteBuf buf) {
        BlockPos pos1 = buf.m_130135_();
        BlockPos pos2 = buf.m_130135_();
        String name = buf.m_130277_();
        boolean saveEntities = buf.readBoolean();
        boolean playerTp = buf.readBoolean();
        boolean hasTpOffset = buf.readBoolean();
        // The offset is read only when the flag says one was written, keeping the read order
        // identical to encode.
        BlockPos tpOffset = hasTpOffset ? buf.m_130135_() : null;

        return new ExportBlueprintPacket(pos1, pos2, name, saveEntities, playerTp, tpOffset);
    }

    // Handler - runs on server
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The context is fetched once and captured, so the queued lambda and the setPacketHandled
        // call below use the same object.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            // Validate name
            if (name == null || name.trim().isEmpty()) {
                player.m_213846_(
                    Component.m_237115_("prinoro.gui.export.invalid_name"));
                return;
            }

            // Validate positions
            if (pos1 == null || pos2 == null) {
                player.m_213846_(
                    Component.m_237115_("prinoro.gui.error.missing_positions"));
                return;
            }

            // Determine whether this is a dedicated server
            boolean isDedicatedServer = !player.f_8924_.m_129792_();

            // Check for existing blueprint with same name
            if (BlueprintExporter.blueprintNameExists(name, isDedicatedServer)) {
                player.m_213846_(
                    Component.m_237110_("prinoro.gui.export.name_exists", name));
                PrinoRo.LOGGER.warn("Player {} tried to export blueprint '{}' but name already exists",
                    player.m_7755_().getString(), name);
                return;
            }

            // Export the blueprint
            String exportPath = BlueprintExporter.exportBlueprint(
                player.m_9236_(),
                pos1,
                pos2,
                name,
                saveEntities,
                playerTp,
                tpOffset,
                isDedicatedServer
            );

            // A non-null result is the path of the written file, which is shown to the player;
            // null means the export failed.
            if (exportPath != null) {
                player.m_213846_(
                    Component.m_237110_("prinoro.gui.export.success", exportPath));
                PrinoRo.LOGGER.info("Player {} exported blueprint '{}' to {}",
                    player.m_7755_().getString(), name, exportPath);

                // If saving to server, sync it to the client
                if (isDedicatedServer) {
                    // Done only for a dedicated server, because the client there cannot read the
                    // server's blueprint folder.
                    syncBlueprintToClient(player, name);
                }
            } else {
                player.m_213846_(
                    Component.m_237115_("prinoro.gui.export.failed"));
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Sync a newly exported blueprint to the client using chunked transfer.
     * Also updates the blueprint list and IDs for the client.
     */
    private void syncBlueprintToClient(ServerPlayer player, String blueprintName) {
        try {
            // Load the schematic file
            File file = ModConfig.getServerBlueprintFile(blueprintName);
            // If the file is not found, nothing is sent, not even the list.
            if (file.exists()) {
                CompoundTag nbt = NbtIo.m_128939_(new FileInputStream(file));

                // Serialize to bytes
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                NbtIo.m_128947_(nbt, baos);
                byte[] compressedData = baos.toByteArray();

                PrinoRo.LOGGER.info("Exporting blueprint '{}' ({} bytes compressed) using chunked transfer",
                    blueprintName, compressedData.length);

                // Create and send chunks
                SchematicChunkPacket[] chunks = SchematicChunkPacket.createChunks(blueprintName, compressedData);
                for (SchematicChunkPacket chunk : chunks) {
                    NetworkHandler.sendToPlayer(chunk, player);
                }

                PrinoRo.LOGGER.info("Sent {} chunks for exported blueprint '{}' to client {}",
                    chunks.length, blueprintName, player.m_7755_().getString());

                // Update the blueprint list for the client
                List<String> schematics = SchematicScanner.scanServerSchematics();
                Map<String, String> blueprintIDs = new HashMap<>();
                for (String name : schematics) {
                    String id = SchematicScanner.getServerBlueprintID(name);
                    if (id != null) {
                        blueprintIDs.put(name, id);
                    }
                }
                NetworkHandler.sendToPlayer(new SchematicListPacket(schematics, blueprintIDs), player);
            }
        } catch (Exception e) {
            PrinoRo.LOGGER.error("Failed to sync exported blueprint '{}' to client", blueprintName, e);
        }
    }
}
