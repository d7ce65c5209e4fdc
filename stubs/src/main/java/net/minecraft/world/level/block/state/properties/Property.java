// Stand-in for the game: a named block state property with a fixed set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/**
 * Block state property.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    /** The serialised name of a value. */
    public abstract String getName(T value);

    /** The value with the given serialised name, if any. */
    public Optional<T> getValue(String serialised) {
        return values.stream().filter(v -> getName(v).equals(serialised)).findFirst();
    }

    @Override
    public String toString() {
        return name;
    }
}
