// Stand-in for the game: a named binary tag value.
package net.minecraft.nbt;

/**
 * An NBT value; the type ids are the game's (1 byte, 3 int, 8 string, 9 list, 10 compound).
 */
public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    /** The type id of this tag. */
    byte getId();

    /** A deep copy of this tag. */
    Tag copy();
}
