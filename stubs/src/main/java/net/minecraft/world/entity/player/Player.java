// Stand-in for the game: a player with an inventory, a permission level and the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Player.
 */
public abstract class Player extends LivingEntity {
    private Inventory inventory = new Inventory();
    /** 0 for a plain player, 2 and above for an operator. */
    public int permissionLevel;
    public boolean creative;
    /** Messages shown to this player, chat and action bar alike, oldest first. */
    public final List<Component> messages = new ArrayList<>();
    /** Stacks this player dropped into the world. */
    public final List<ItemStack> dropped = new ArrayList<>();

    protected Player(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    /** Shares one inventory between the server's and the client's view of the same player. */
    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public boolean m_7500_() {
        return creative;
    }

    /** Shows a message in chat or, with actionBar, above the hotbar. */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** Drops the stack into the world. */
    public void m_36176_(ItemStack stack, boolean includeThrowerName) {
        // Records the stack instead of spawning an item entity; the game returns that entity.
        dropped.add(stack);
    }
}
