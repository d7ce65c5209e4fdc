// Stand-in for the game: a byte tag (booleans are stored as bytes).
package net.minecraft.nbt;

/**
 * Byte value.
 */
public record ByteTag(byte value) implements Tag {
    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public Tag copy() {
        return this;
    }
}
