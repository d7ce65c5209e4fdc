// Stand-in for the game: an int tag.
package net.minecraft.nbt;

/**
 * Int value.
 */
public record IntTag(int value) implements Tag {
    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public Tag copy() {
        return this;
    }
}
