// Stand-in for the game: a creative inventory tab and its builder.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

/**
 * Creative tab: title, icon and the items its generator lists.
 */
public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.generator = builder.generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component title() {
        return title;
    }

    public ItemStack icon() {
        return icon.get();
    }

    /** Runs the generator; items disabled for the enabled features are left out, as in the game. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        generator.accept(new ItemDisplayParameters(), item -> {
            if (item.m_5456_().m_245993_(FeatureFlagSet.DEFAULT)) {
                items.add(new ItemStack(item));
            }
        });
        return items;
    }

    /**
     * Parameters handed to the generator.
     */
    public static class ItemDisplayParameters {
    }

    /**
     * Receives the items of a tab.
     */
    public interface Output {
        void m_246326_(ItemLike item);
    }

    /**
     * Lists the items of a tab.
     */
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /**
     * Builds a tab.
     */
    public static class Builder {
        private Component title = Component.m_237113_("");
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator generator = (parameters, output) -> { };

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            // Ignores the tabs; the game orders its tab after them.
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
