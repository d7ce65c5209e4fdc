// Stand-in for the game: a compound tag mapping names to tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Mutable map of named tags.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) {
            throw new NullPointerException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, tag);
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public int m_128451_(String key) {
        Tag tag = tags.get(key);
        // Only int and byte tags give a number here; the game reads any numeric tag as an int.
        return tag instanceof IntTag i ? i.value() : tag instanceof ByteTag b ? b.value() : 0;
    }

    public boolean m_128471_(String key) {
        // Only a byte tag can be true here, unlike the game, which reads any numeric tag, so an
        // int tag of 1 would count as true there.
        return tags.get(key) instanceof ByteTag b && b.value() != 0;
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under the key if its elements have the given type (or it is empty); else an empty list. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // This gives Java map text, unlike the game, which prints the tag as SNBT.
        return tags.toString();
    }
}
