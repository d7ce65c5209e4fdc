// Stand-in for the game: a kind of block.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Block kind: whether it occludes, how it is drawn, the fluid it holds and its properties.
 */
public class Block implements ItemLike {
    private final boolean occludes;
    private final RenderShape renderShape;
    private final FluidState fluidState;
    private final List<Property<?>> properties;
    private final BlockState defaultState;

    /** A full, solid block. */
    public Block() {
        this(true, RenderShape.MODEL, Fluids.EMPTY_STATE);
    }

    public Block(boolean occludes, RenderShape renderShape, FluidState fluidState, Property<?>... properties) {
        this.occludes = occludes;
        this.renderShape = renderShape;
        this.fluidState = fluidState;
        this.properties = List.of(properties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.getPossibleValues().get(0));
        }
        this.defaultState = new BlockState(this, values);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public MutableComponent m_49954_() {
        ResourceLocation id = id();
        return Component.m_237115_("block." + id.getNamespace() + "." + id.getPath());
    }

    /**
     * Every block gives the air item in this stub, unlike the game, where a block that has an item
     * form gives that item.
     */
    @Override
    public Item m_5456_() {
        return Items.AIR;
    }

    public ResourceLocation id() {
        return BuiltInRegistries.f_256975_.m_7981_(this);
    }

    public boolean isAir() {
        return false;
    }

    public boolean canOcclude() {
        return occludes;
    }

    public RenderShape renderShape() {
        return renderShape;
    }

    public FluidState fluidState() {
        return fluidState;
    }

    public List<Property<?>> properties() {
        return properties;
    }

    @Override
    public String toString() {
        return "Block{" + id() + "}";
    }
}
