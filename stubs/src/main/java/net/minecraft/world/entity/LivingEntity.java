// Stand-in for the game: an entity that holds items in its hands.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Entity with hands.
 */
public abstract class LivingEntity extends Entity {

    protected LivingEntity(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public abstract ItemStack m_21120_(InteractionHand hand);

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }
}
