/*
 * Asks the server to build a named blueprint at an anchor with a rotation, and optionally to move
 * the player to a teleport point afterwards. The buffer constructor and encode must agree on field
 * order, and the optional offset travels behind a presence flag. The handler requires the
 * main-hand item to be a deployment paper tagged with the same name, then places the blueprint. On
 * success it removes one paper unless the m_7500_ check passes. It teleports the player only when
 * the client's offset equals the point stored in the blueprint file, turned by the same rotation.
 */
package com.prinoro.network;

import com.prinoro.DeploymentPaperItem;
import com.prinoro.ModConfig;
import com.prinoro.util.SchematicPlacer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Rotation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from client to server to place a schematic at computed anchor position.
 */
public class PlaceSchematicPacket {
    private final String schematicName;
    private final BlockPos anchorPos;
    private final Rotation rotation;
    private final boolean playerTp;
    private final BlockPos tpOffset; // Relative to anchor, can be null

    public PlaceSchematicPacket(String schematicName, BlockPos anchorPos, Rotation rotation) {
        // The three-argument form means no teleport: the flag is false and there is no offset.
        this(schematicName, anchorPos, rotation, false, null);
    }

    public PlaceSchematicPacket(String schematicName, BlockPos anchorPos, Rotation rotation, boolean playerTp, BlockPos tpOffset) {
        this.schematicName = schematicName;
        this.anchorPos = anchorPos;
        this.rotation = rotation;
        this.playerTp = playerTp;
        this.tpOffset = tpOffset;
    }

    public PlaceSchematicPacket(FriendlyByteBuf buf) {
        this.schematicName = buf.m_130277_();
        this.anchorPos = buf.m_130135_();
        this.rotation = buf.m_130066_(Rotation.class);
        this.playerTp = buf.readBoolean();
        boolean hasTpOffset = buf.readBoolean();
        // The offset is read only when the flag was written as true, matching encode below.
        this.tpOffset = hasTpOffset ? buf.m_130135_() : null;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(schematicName);
        buf.m_130064_(anchorPos);
        buf.m_130068_(rotation);
        buf.writeBoolean(playerTp);
        buf.writeBoolean(tpOffset != null);
        if (tpOffset != null) {
            buf.m_130064_(tpOffset);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Placing takes a deployment paper bound to this blueprint from the main hand.
            ItemStack paper = player.m_21205_();
            CompoundTag paperTag = paper.m_41783_();
            // Each of the three failures, whether the item is not a deployment paper, it has no
            // tag, or the tagged name differs, gets the generic failed message, and nothing is
            // placed.
            if (!(paper.m_41720_() instanceof DeploymentPaperItem) || paperTag == null
                    || !schematicName.equals(paperTag.m_128461_("SchematicName"))) {
                player.m_5661_(Component.m_237115_("prinoro.placement.failed"), true);
                return;
            }

            // Place the schematic at the given anchor
            boolean success = SchematicPlacer.placeSchematic(
                    player.m_284548_(),
                    schematicName,
                    anchorPos,
                    rotation
            );

            // When placement fails, no paper is used and no teleport happens.
            if (success) {
                // Consume one deployment paper
                if (!player.m_7500_()) {
                    player.m_21205_().m_41774_(1);
                }

                // Teleport player if requested, to the blueprint's own teleport point only
                if (playerTp && tpOffset != null && tpOffset.equals(readTpPoint(schematicName))) {
                    // Rotate tpOffset XZ by rotation
                    BlockPos tpPos = calculateRotatedTpPos(anchorPos, tpOffset, rotation);

                    // Teleport player to new position
                    player.m_8999_(
                        player.m_284548_(),
                        tpPos.m_123341_() + 0.5,
                        tpPos.m_123342_(),
                        tpPos.m_123343_() + 0.5,
                        player.m_146908_(),
                        player.m_146909_()
                    );

                    player.m_5661_(
                        Component.m_237115_("prinoro.placement.teleported"), true
                    );
                } else {
                    player.m_5661_(
                        Component.m_237110_("prinoro.placement.success", schematicName), true
                    );
                }
            } else {
                player.m_5661_(
                    Component.m_237115_("prinoro.placement.failed"), true
                );
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * The teleport point stored in the blueprint being placed, or null when it has none or can't be
     * read.
     */
    private static BlockPos readTpPoint(String schematicName) {
        try (FileInputStream in = new FileInputStream(ModConfig.getBlueprintFile(schematicName))) {
            CompoundTag nbt = NbtIo.m_128939_(in);
            if (!nbt.m_128471_("prinoro:Isplayertp") || !nbt.m_128441_("prinoro:playertppoint")) {
                return null;
            }
            CompoundTag tpTag = nbt.m_128469_("prinoro:playertppoint");
            return new BlockPos(tpTag.m_128451_("X"), tpTag.m_128451_("Y"), tpTag.m_128451_("Z"));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Calculate rotated teleport position relative to anchor.
     */
    private BlockPos calculateRotatedTpPos(BlockPos anchor, BlockPos offset, Rotation rot) {
        int x = offset.m_123341_();
        int y = offset.m_123342_();
        int z = offset.m_123343_();

        int rotatedX, rotatedZ;
        switch (rot) {
            case CLOCKWISE_90:
                rotatedX = -z;
                rotatedZ = x;
                break;
            case CLOCKWISE_180:
                rotatedX = -x;
                rotatedZ = -z;
                break;
            case COUNTERCLOCKWISE_90:
                rotatedX = z;
                rotatedZ = -x;
                break;
            case NONE:
            default:
                rotatedX = x;
                rotatedZ = z;
                break;
        }

        return anchor.m_7918_(rotatedX, y, rotatedZ);
    }
}
