/*
 * Handles a client's request to remove one blueprint from the server's store. Only players who
 * pass the level-2 permission check go on. The name is turned into a file that must resolve inside
 * the server blueprints folder and must exist. A successful delete removes the name from the
 * server index file and sends back a freshly scanned list with IDs so the client's view matches. A
 * failed delete only logs the failure and tells the player.
 */
package com.prinoro.network;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;
import com.prinoro.util.SchematicScanner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Received on server when a client requests to delete a blueprint.
 * Deletes the schematic file and removes it from the server index.
 */
public class DeleteSchematicPacket {
    private final String schematicName;

    public DeleteSchematicPacket(String schematicName) {
        this.schematicName = schematicName;
    }

    /**
     * Reads the single string that encode writes.
     */
    public DeleteSchematicPacket(FriendlyByteBuf buf) {
        this.schematicName = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(schematicName);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Only operators, who alone can open the blueprint paper screen, change the server's
            // blueprints.
            if (!player.m_20310_(2)) {
                player.m_5661_(Component.m_237115_("prinoro.item.op_only"), true);
                return;
            }

            // Get the schematic file on server
            File schematicFile = ModConfig.getServerBlueprintFile(schematicName);

            // The folder test runs first, so a name whose path resolves outside the blueprints
            // folder gets the same not-found reply as a file that does not exist.
            if (!isInsideServerFolder(schematicFile) || !schematicFile.exists()) {
                player.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.schematic_not_found", schematicName), true
                );
                return;
            }

            // Delete the file
            if (schematicFile.delete()) {
                // Remove from server index
                Map<String, String> index = ModConfig.readServerIndex();
                // The index is rewritten only after the file is gone, so if the delete fails the
                // index keeps its entry.
                index.remove(schematicName);
                ModConfig.writeIndexFile(ModConfig.getServerIndexFile(), index);

                PrinoRo.LOGGER.info("Player {} deleted blueprint '{}' from server",
                    player.m_7755_().getString(), schematicName);

                player.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.server_delete_success", schematicName), false
                );

                // Send updated schematic list to client
                List<String> schematics = SchematicScanner.scanServerSchematics();
                Map<String, String> blueprintIDs = new HashMap<>();
                // A name whose server ID lookup returns null still appears in the list but has no
                // entry in the ID map.
                for (String name : schematics) {
                    String id = SchematicScanner.getServerBlueprintID(name);
                    if (id != null) blueprintIDs.put(name, id);
                }
                NetworkHandler.sendToPlayer(new SchematicListPacket(schematics, blueprintIDs), player);
            } else {
                PrinoRo.LOGGER.error("Failed to delete blueprint '{}' from server", schematicName);
                player.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.server_delete_failed", schematicName), true
                );
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the test. Path.startsWith
     * matches whole name elements, so a sibling folder whose name merely begins the same way does
     * not count. The folder itself is rejected, and any IOException is treated as outside.
     */
    private static boolean isInsideServerFolder(File file) {
        try {
            File base = ModConfig.getServerBlueprintsFolder().getCanonicalFile();
            File target = file.getCanonicalFile();
            return target.toPath().startsWith(base.toPath()) && !target.equals(base);
        } catch (IOException e) {
            return false;
        }
    }
}
