// Stand-in for the game: a player's 36 main slots, the selected hotbar slot and the off hand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * Player inventory.
 */
public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.EMPTY);
    /** The selected hotbar slot, 0 to 8. */
    public int f_35977_;

    public ItemStack m_36056_() {
        return f_35974_.get(f_35977_);
    }

    /**
     * Moves the stack in: first onto stacks of the same item and tag, then into empty slots. The
     * argument shrinks by what was taken; true if anything was.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        // This stub only walks the main slots in order; the game first tries the selected and
        // off-hand stacks.
        for (ItemStack slot : f_35974_) {
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_()
                && java.util.Objects.equals(slot.m_41783_(), stack.m_41783_())) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41764_(slot.m_41613_() + moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                ItemStack moved = stack.m_41777_();
                moved.m_41764_(Math.min(stack.m_41613_(), stack.m_41741_()));
                f_35974_.set(i, moved);
                stack.m_41774_(moved.m_41613_());
            }
        }
        return stack.m_41613_() < before;
    }
}
