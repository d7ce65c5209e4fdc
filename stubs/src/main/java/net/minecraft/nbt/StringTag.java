// Stand-in for the game: a string tag.
package net.minecraft.nbt;

/**
 * String value.
 */
public record StringTag(String value) implements Tag {
    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public Tag copy() {
        return this;
    }
}
