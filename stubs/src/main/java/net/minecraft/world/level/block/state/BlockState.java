// Stand-in for the game: a block with values for its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/**
 * Immutable block state; equal when block and property values are equal.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60795_() {
        return block.isAir();
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public RenderShape m_60799_() {
        return block.renderShape();
    }

    public boolean m_60815_() {
        return block.canOcclude();
    }

    public FluidState m_60819_() {
        return block.fluidState();
    }

    /** The value of a property; throws when the state lacks it. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) value;
    }

    /** This state with one property set; throws when the state lacks it. */
    public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    /** This state with a property set from its serialised value; unknown names and values are ignored. */
    public BlockState withProperty(String name, String serialised) {
        for (Property<?> property : values.keySet()) {
            if (property.getName().equals(name)) {
                return with(property, serialised);
            }
        }
        return this;
    }

    private <T extends Comparable<T>> BlockState with(Property<T> property, String serialised) {
        return property.getValue(serialised).map(v -> setValue(property, v)).orElse(this);
    }

    /** This state turned by the rotation: every horizontal direction value turns with it. */
    public BlockState m_60717_(Rotation rotation) {
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        // Every Direction value turns here; in the game each block decides, and by default the
        // state stays unchanged.
        copy.replaceAll((property, value) -> value instanceof Direction d ? rotation.m_55954_(d) : value);
        return new BlockState(block, copy);
    }

    /** The property values as a tag of serialised names. */
    public CompoundTag propertiesTag() {
        CompoundTag tag = new CompoundTag();
        for (Property<?> property : block.properties()) {
            tag.m_128359_(property.getName(), name(property));
        }
        return tag;
    }

    private <T extends Comparable<T>> String name(Property<T> property) {
        return property.getName(m_61143_(property));
    }

    @Override
    public boolean equals(Object o) {
        // Value equality here; the game's states are shared instances compared by identity.
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(block, values);
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : propertiesTag().toString());
    }
}
