// Stand-in for the game: a stack of items with an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

/**
 * Item, count and tag.
 */
public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.AIR : item.m_5456_();
        this.count = count;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public boolean m_41619_() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public int m_41741_() {
        return item.m_41459_();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    /**
     * An empty stack is copied like any other in this stub, while the game returns EMPTY for it.
     */
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + item + (tag == null ? "" : " " + tag);
    }
}
