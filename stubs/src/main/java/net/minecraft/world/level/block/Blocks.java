// Stand-in for the game: a small set of the game's blocks under their game ids.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

/**
 * The blocks the stand-in knows, registered in the block registry.
 */
public class Blocks {
    public static final Block AIR = register("air", new AirBlock());
    public static final Block f_50454_ = register("structure_void", new Block(false, RenderShape.INVISIBLE, Fluids.EMPTY_STATE));
    public static final Block STONE = register("stone", new Block());
    public static final Block DIRT = register("dirt", new Block());
    public static final Block OAK_PLANKS = register("oak_planks", new Block());
    public static final Block GLASS = register("glass", new Block(false, RenderShape.MODEL, Fluids.EMPTY_STATE));
    /**
     * A plain Block here, while the game's water block is a LiquidBlock.
     */
    public static final Block WATER = register("water", new Block(false, RenderShape.INVISIBLE, Fluids.WATER_SOURCE));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock());
    public static final Block RED_BED = register("red_bed", new BedBlock());
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block TORCH = register("torch", new TorchBlock());
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock());

    private static Block register(String id, Block block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block);
    }

    /** Makes sure the blocks above are registered. */
    public static void bootstrap() {
    }
}
