// Stand-in for the game: a list tag whose elements share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable list of tags of one type.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte elementType;

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The element type id, 0 while empty. */
    public byte getElementType() {
        return elementType;
    }

    @Override
    public Tag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.copy());
        }
        return copy;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        checkType(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        // The element type is kept after the last remove, while the game resets it to 0.
        return list.remove(index);
    }

    private void checkType(Tag tag) {
        if (elementType == 0 || list.isEmpty()) {
            elementType = tag.getId();
        } else if (tag.getId() != elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType);
        }
    }

    /** The compound at the index; an empty one when out of range or of another type. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The int at the index; 0 when out of range or of another type. */
    public int m_128763_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof IntTag i ? i.value() : 0;
    }
}
