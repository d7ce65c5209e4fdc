// Stand-in for the game: a structure template (the game's structure file: palette plus block list).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block states of a box, relative to its minimum corner.
 */
public class StructureTemplate {
    /** The data version the game writes for 1.20.1. */
    private static final int DATA_VERSION = 3465;

    private record BlockInfo(BlockPos pos, BlockState state) {
    }

    private final List<BlockInfo> blocks = new ArrayList<>();
    private Vec3i size = new Vec3i(0, 0, 0);

    /** Copies every block state of the box except the ignored block. Entities are not kept. */
    public void m_163802_(Level level, BlockPos origin, Vec3i size, boolean withEntities, Block toIgnore) {
        // withEntities is ignored and no block entity data is kept, unlike the game.
        this.size = size;
        blocks.clear();
        for (int x = 0; x < size.m_123341_(); x++) {
            for (int y = 0; y < size.m_123342_(); y++) {
                for (int z = 0; z < size.m_123343_(); z++) {
                    BlockState state = level.getBlockState(origin.m_7918_(x, y, z));
                    if (toIgnore == null || !state.m_60713_(toIgnore)) {
                        blocks.add(new BlockInfo(new BlockPos(x, y, z), state));
                    }
                }
            }
        }
    }

    public Vec3i m_163801_() {
        return size;
    }

    /** Writes size, palette, blocks, entities and the data version into the tag. */
    public CompoundTag m_74618_(CompoundTag tag) {
        List<BlockState> palette = new ArrayList<>();
        ListTag paletteTag = new ListTag();
        ListTag blocksTag = new ListTag();
        for (BlockInfo info : blocks) {
            int index = palette.indexOf(info.state());
            if (index < 0) {
                index = palette.size();
                palette.add(info.state());
                paletteTag.add(NbtUtils.writeBlockState(info.state()));
            }
            CompoundTag blockTag = new CompoundTag();
            blockTag.m_128365_("pos", ints(info.pos().m_123341_(), info.pos().m_123342_(), info.pos().m_123343_()));
            blockTag.m_128405_("state", index);
            blocksTag.add(blockTag);
        }
        tag.m_128365_("size", ints(size.m_123341_(), size.m_123342_(), size.m_123343_()));
        tag.m_128365_("palette", paletteTag);
        tag.m_128365_("blocks", blocksTag);
        tag.m_128365_("entities", new ListTag());
        tag.m_128405_("DataVersion", DATA_VERSION);
        return tag;
    }

    private static ListTag ints(int... values) {
        ListTag list = new ListTag();
        for (int value : values) {
            list.add(new IntTag(value));
        }
        return list;
    }

    /** Reads a template written by save; unknown blocks become air. */
    public void m_246595_(HolderGetter<Block> blockGetter, CompoundTag tag) {
        ListTag sizeTag = tag.m_128437_("size", 3);
        size = new Vec3i(sizeTag.m_128763_(0), sizeTag.m_128763_(1), sizeTag.m_128763_(2));
        List<BlockState> palette = new ArrayList<>();
        ListTag paletteTag = tag.m_128437_("palette", 10);
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.m_247651_(blockGetter, paletteTag.m_128728_(i)));
        }
        blocks.clear();
        ListTag blocksTag = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag blockTag = blocksTag.m_128728_(i);
            ListTag pos = blockTag.m_128437_("pos", 3);
            int index = blockTag.m_128451_("state");
            if (index >= 0 && index < palette.size()) {
                blocks.add(new BlockInfo(new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2)), palette.get(index)));
            }
        }
    }

    /**
     * Sets each block at pos plus its relative position turned about the template's origin (clockwise 90
     * takes (x, y, z) to (-z, y, x)), with its state turned the same way.
     */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                             RandomSource random, int flags) {
        if (blocks.isEmpty()) {
            return false;
        }
        for (BlockInfo info : blocks) {
            int x = info.pos().m_123341_();
            int z = info.pos().m_123343_();
            // Turns about the template origin, ignoring pivot, random and processors; the game
            // turns about pivot.
            BlockPos relative = switch (settings.getRotation()) {
                case CLOCKWISE_90 -> new BlockPos(-z, info.pos().m_123342_(), x);
                case CLOCKWISE_180 -> new BlockPos(-x, info.pos().m_123342_(), -z);
                case COUNTERCLOCKWISE_90 -> new BlockPos(z, info.pos().m_123342_(), -x);
                default -> info.pos();
            };
            level.setBlock(pos.m_121955_(relative), info.state().m_60717_(settings.getRotation()), flags);
        }
        return true;
    }
}
