// Stand-in for the game: a kind of item, with the behaviour the game calls on use and hover.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * Item kind.
 */
public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** Right click in the air; passes by default. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** Right click on a block; passes by default. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** The display name of a stack: the translation of item.&lt;namespace&gt;.&lt;path&gt;. */
    public Component m_7626_(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return Component.m_237115_("item." + id.getNamespace() + "." + id.getPath());
    }

    /** Adds the lines shown under the name when hovering; none by default. */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** Whether the item is enabled for the given features; always by default. */
    public boolean m_245993_(FeatureFlagSet enabledFeatures) {
        // Always true here; the game checks the item's required features against the set.
        return true;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /**
     * Item settings.
     */
    public static class Properties {
        private int maxStackSize = 64;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
