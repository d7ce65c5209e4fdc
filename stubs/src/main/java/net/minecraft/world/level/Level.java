// Stand-in for the game: a dimension's world, holding a map of block states.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * World of one dimension; positions without a stored state hold air.
 */
public class Level implements BlockAndTintGetter {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    private static ResourceKey<Level> dimension(String name) {
        return ResourceKey.create(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation(name));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    /**
     * This stub ignores the flags and always returns true, while the game uses the flags for
     * updates and returns false when nothing was set.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    /** Lookup of the entries of a registry. */
    @SuppressWarnings("unchecked")
    public <T> HolderLookup<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = BuiltInRegistries.byKey(key);
        return id -> (Optional<T>) registry.getOptional(id);
    }
}
