// Stand-in for the game: reads and writes the game's NBT binary format (through adventure-nbt).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

/**
 * Gzip-compressed NBT files and uncompressed NBT streams.
 */
public class NbtIo {

    /** Reads a gzip-compressed NBT file. */
    public static CompoundTag m_128937_(File file) throws IOException {
        return m_128939_(new FileInputStream(file));
    }

    /** Reads gzip-compressed NBT and closes the stream. */
    public static CompoundTag m_128939_(InputStream in) throws IOException {
        try (in) {
            return fromBinary(BinaryTagIO.unlimitedReader().read(in, BinaryTagIO.Compression.GZIP));
        }
    }

    /** Writes gzip-compressed NBT and closes the stream. */
    public static void m_128947_(CompoundTag tag, OutputStream out) throws IOException {
        try (out) {
            BinaryTagIO.writer().write(toBinary(tag), out, BinaryTagIO.Compression.GZIP);
        }
    }

    /** Reads uncompressed NBT with its root name. */
    public static CompoundTag read(DataInput in) throws IOException {
        return fromBinary(BinaryTagIO.unlimitedReader().read(in));
    }

    /** Writes uncompressed NBT with an empty root name. */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        BinaryTagIO.writer().write(toBinary(tag), out);
    }

    private static CompoundBinaryTag toBinary(CompoundTag tag) {
        CompoundBinaryTag.Builder builder = CompoundBinaryTag.builder();
        for (String key : tag.getAllKeys()) {
            builder.put(key, toBinary(tag.get(key)));
        }
        return builder.build();
    }

    private static BinaryTag toBinary(Tag tag) {
        if (tag instanceof CompoundTag c) {
            return toBinary(c);
        } else if (tag instanceof ListTag list) {
            ListBinaryTag.Builder<BinaryTag> builder = ListBinaryTag.builder();
            for (Tag element : list) {
                builder.add(toBinary(element));
            }
            return builder.build();
        } else if (tag instanceof StringTag s) {
            return StringBinaryTag.stringBinaryTag(s.value());
        } else if (tag instanceof IntTag i) {
            return IntBinaryTag.intBinaryTag(i.value());
        }
        return ByteBinaryTag.byteBinaryTag(((ByteTag) tag).value());
    }

    private static CompoundTag fromBinary(CompoundBinaryTag binary) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (String key : binary.keySet()) {
            tag.m_128365_(key, fromBinary(binary.get(key)));
        }
        return tag;
    }

    private static Tag fromBinary(BinaryTag binary) throws IOException {
        if (binary instanceof CompoundBinaryTag c) {
            return fromBinary(c);
        } else if (binary instanceof ListBinaryTag list) {
            ListTag tag = new ListTag();
            for (BinaryTag element : list) {
                tag.add(fromBinary(element));
            }
            return tag;
        } else if (binary instanceof StringBinaryTag s) {
            return new StringTag(s.value());
        } else if (binary instanceof IntBinaryTag i) {
            return new IntTag(i.value());
        } else if (binary instanceof ByteBinaryTag b) {
            return new ByteTag(b.value());
        }
        // Long, short, float, double and array tags end up here, while the game reads every NBT
        // tag type.
        throw new IOException("Unsupported NBT tag type " + binary.type());
    }
}
