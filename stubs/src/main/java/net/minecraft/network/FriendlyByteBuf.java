// Stand-in for the game: a netty buffer with the game's encodings (VarInt, UTF, BlockPos, enums, NBT).
package net.minecraft.network;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/**
 * Packet buffer over a netty buffer.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    /**
     * This stub only wraps the netty buffer and offers a few of its methods, unlike the game's
     * class, which extends ByteBuf itself and so offers every buffer method.
     */
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] target) {
        source.readBytes(target);
        return this;
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        source.writeBytes(bytes);
        return this;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public boolean isReadable() {
        return source.isReadable();
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new RuntimeException("VarInt too big");
            }
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public String m_130277_() {
        int length = m_130242_();
        if (length > MAX_STRING_LENGTH * 3 || length < 0) {
            throw new RuntimeException("The received encoded string buffer length is invalid: " + length);
        }
        byte[] bytes = new byte[length];
        readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > MAX_STRING_LENGTH) {
            throw new RuntimeException("The received string length is longer than maximum allowed");
        }
        return text;
    }

    public FriendlyByteBuf m_130070_(String text) {
        if (text.length() > MAX_STRING_LENGTH) {
            throw new RuntimeException("String too big (was " + text.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** Writes the position packed into one long: 26 bits x, 26 bits z, 12 bits y. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeLong(((long) pos.m_123341_() & 0x3FFFFFFL) << 38
            | ((long) pos.m_123343_() & 0x3FFFFFFL) << 12
            | (long) pos.m_123342_() & 0xFFFL);
        return this;
    }

    public BlockPos m_130135_() {
        long packed = readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** Writes uncompressed NBT; null is written as an end tag. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            writeByte(0);
            return this;
        }
        try {
            NbtIo.write(tag, new ByteBufOutputStream(source));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    public CompoundTag m_130260_() {
        if (source.getByte(source.readerIndex()) == 0) {
            readByte();
            return null;
        }
        try {
            // There is no size cap on this read, unlike the game, which limits NBT read from a
            // packet to 2097152 bytes and throws beyond that.
            return NbtIo.read(new ByteBufInputStream(source));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
