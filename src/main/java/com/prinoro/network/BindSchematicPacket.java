/*
 * Handles a client's request to turn blank papers into one stack of papers bound to a schematic
 * name. The client builds it from a name and a count, and encode and the buffer constructor write
 * and read those two fields in the same order. On the server, handle first checks that the
 * schematic exists in the folder that fits this kind of server. It then counts unbound papers in
 * the main inventory, removes the clamped count and gives back a single tagged stack. Each outcome
 * is reported to the player as an action-bar message.
 */
package com.prinoro.network;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;
import com.prinoro.util.SchematicScanner;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from client to server to bind a schematic to blueprint papers.
 * Consumes blank papers and creates schematic-bound papers.
 */
public class BindSchematicPacket {
    /**
     * Name written into the bound stack's "SchematicName" tag and also used as the key for the
     * existence check.
     */
    private final String schematicName;
    /**
     * Raw count from the client, which handle clamps to 1..64 before use: 0 or -3 becomes 1, 100
     * becomes 64, and 10 stays 10.
     */
    private final int quantity;

    public BindSchematicPacket(String schematicName, int quantity) {
        this.schematicName = schematicName;
        this.quantity = quantity;
    }

    /**
     * Must read in the order encode writes: the name string first, then the int.
     */
    public BindSchematicPacket(FriendlyByteBuf buf) {
        this.schematicName = buf.m_130277_();
        this.quantity = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(schematicName);
        buf.writeInt(quantity);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The work is queued to run on the server thread, while setPacketHandled below is called
        // at once, outside the queued lambda.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sending server player there is no inventory to act on, so the packet is
            // dropped with no message.
            if (player == null) return;

            // Check if schematic exists - differentiate by mode and environment:
            // - Singleplayer/LAN: check client folder (integrated server has same FS as client)
            // - Dedicated server: check server folder
            boolean isDedicatedServer = !player.f_8924_.m_129792_();
            boolean schematicExists;
            String folderPath;

            if (isDedicatedServer) {
                schematicExists = SchematicScanner.existsOnServer(schematicName);
                folderPath = ModConfig.getServerBlueprintsFolder().getAbsolutePath();
            } else {
                // Singleplayer or LAN host - check client folder
                schematicExists = SchematicScanner.exists(schematicName);
                folderPath = ModConfig.getClientLocalFolder().getAbsolutePath();
            }

            // A missing schematic returns before any paper is counted or removed, so the inventory
            // is left as it was.
            if (!schematicExists) {
                PrinoRo.LOGGER.warn("Schematic '{}' not found in blueprints folder: {}", schematicName, folderPath);
                player.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.schematic_not_found", schematicName), true
                );
                return;
            }

            PrinoRo.LOGGER.info("Binding schematic '{}' for player {}",
                schematicName, player.m_7755_().getString());

            // Validate quantity (1-64)
            int validQuantity = Math.max(1, Math.min(quantity, 64));

            // Count blank papers in inventory
            int totalPapersFound = 0;
            Inventory inventory = player.m_150109_();

            // Count unbound papers first
            for (ItemStack stack : inventory.f_35974_) {
                // Only blank-paper items with no tag or no "SchematicName" key are counted, and
                // already-bound papers of the same item are skipped. The consume loop below
                // repeats this exact test so both loops see the same stacks.
                if (stack.m_41720_() == PrinoRo.PRINORO_PAPER.get()) {
                    CompoundTag tag = stack.m_41783_();
                    if (tag == null || !tag.m_128441_("SchematicName")) {
                        totalPapersFound += stack.m_41613_();
                    }
                }
            }

            // For example, a request for 10 with 4 blank papers sends insufficient_papers with 10
            // and 4 and removes nothing.
            if (totalPapersFound < validQuantity) {
                player.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.insufficient_papers", validQuantity, totalPapersFound), true
                );
                return;
            }

            // Consume papers
            int remainingToConsume = validQuantity;
            // Walks main-inventory slots in index order and shrinks each matching stack until the
            // count is used up. For 10 requested over stacks of 6 and 8, it takes all 6, then 4
            // from the second stack. The count check above ensures enough papers exist when the
            // loop starts.
            for (int i = 0; i < inventory.f_35974_.size() && remainingToConsume > 0; i++) {
                ItemStack stack = inventory.f_35974_.get(i);
                if (stack.m_41720_() == PrinoRo.PRINORO_PAPER.get()) {
                    CompoundTag tag = stack.m_41783_();
                    if (tag == null || !tag.m_128441_("SchematicName")) {
                        int toConsume = Math.min(remainingToConsume, stack.m_41613_());
                        stack.m_41774_(toConsume);
                        remainingToConsume -= toConsume;
                    }
                }
            }

            // Give bound papers as a single stack
            ItemStack deploymentPaper = new ItemStack(PrinoRo.DEPLOYMENT_PAPER.get(), validQuantity);
            // The tag holds only the schematic name, which the placement packet later compares
            // against the name it is sent.
            CompoundTag nbt = new CompoundTag();
            nbt.m_128359_("SchematicName", schematicName);
            deploymentPaper.m_41751_(nbt);

            // Add to inventory or drop at player position
            if (!inventory.m_36054_(deploymentPaper)) {
                // Reached only when adding to the inventory reports failure, and the same stack
                // object is then passed to the drop call.
                player.m_36176_(deploymentPaper, false);
            }

            // Success message
            player.m_5661_(
                Component.m_237110_("prinoro.gui.blueprint_paper.bind_success", validQuantity, schematicName), true
            );
        });
        // The packet is marked handled straight away, and the queued work runs afterwards.
        ctx.get().setPacketHandled(true);
    }
}
