// Stand-in for the game: a property whose values are the constants of an enum.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

/**
 * Enum-valued property; values are serialised as their lower-case names.
 */
public class EnumProperty<T extends Enum<T>> extends Property<T> {

    protected EnumProperty(String name, List<T> values) {
        super(name, values);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, List<T> values) {
        return new EnumProperty<>(name, values);
    }

    @Override
    public String getName(T value) {
        // The game uses each value's serialised name instead.
        return value.name().toLowerCase(Locale.ROOT);
    }
}
