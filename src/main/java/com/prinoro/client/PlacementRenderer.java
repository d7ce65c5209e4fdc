/*
 * Draws a translucent preview of the schematic chosen in PlacementManager at its anchor, plus a
 * box outline at a teleport point, during the after-translucent render stage. The first frame for
 * a schematic name loads its NBT, sorts each block into a render category and works out which of
 * its six faces border empty or see-through space, then stores that list in BLOCK_CACHE. In static
 * mode, NORMAL and LIQUID blocks are baked into one vertex buffer per schematic, rebuilt only when
 * the rotation differs, while SPECIAL blocks go through the block renderer every frame; dynamic
 * mode instead emits every block each frame within the player's render distance. Positions are
 * rotated inside the cached schematic size and offset from the rotated bounds' minimum corner, and
 * face flags are read after mapping each drawn direction back to the unrotated frame. The GPU
 * buffers held in static fields are released by clearCache and clearTpOutlineCache.
 */
package com.prinoro.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.prinoro.ModConfig;
import com.prinoro.PlacementManager;
import com.prinoro.PrinoRo;
import com.prinoro.util.RotationHelper;
import com.prinoro.util.ServerChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BrewingStandBlock;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.CoralBlock;
import net.minecraft.world.level.block.CoralFanBlock;
import net.minecraft.world.level.block.CoralPlantBlock;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.EnchantmentTableBlock;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.TallGrassBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.TrappedChestBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Subscribed on the client-side Forge event bus; all state is static, so every frame and every
 * caller share the caches declared below.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class PlacementRenderer {

    /**
     * Chooses the draw path per block: NORMAL blocks have their model quads baked into the static
     * buffer or emitted with culled faces, LIQUID blocks get only a flat top quad from the fluid's
     * still texture, and SPECIAL blocks are drawn whole through the block renderer with all faces
     * kept.
     */
    private enum BlockRenderCategory {
        NORMAL,
        LIQUID,
        SPECIAL
    }

    /**
     * One preview block as read from the schematic; relativePos and visibleFaces are in the
     * unrotated schematic frame, with visibleFaces holding six flags indexed by
     * Direction.ordinal(), so rotation is applied only at draw time.
     */
    private static class BlockCache {
        final BlockState state;
        final BlockPos relativePos;
        final boolean[] visibleFaces;
        final BlockRenderCategory category;

        BlockCache(BlockState state, BlockPos relativePos, boolean[] visibleFaces, BlockRenderCategory category) {
            this.state = state;
            this.relativePos = relativePos;
            this.visibleFaces = visibleFaces;
            this.category = category;
        }
    }

    /**
     * A baked vertex buffer plus the rotation it was built for; renderStatic compares that
     * rotation with the current one to decide whether the buffer is stale.
     */
    private static class VBOCache {
        final Rotation rotation;
        final VertexBuffer vbo;

        VBOCache(Rotation rotation, VertexBuffer vbo) {
            this.rotation = rotation;
            this.vbo = vbo;
        }

        /**
         * Releases the GPU buffer; callers replace or drop the entry afterwards, because a closed
         * buffer must not be drawn again.
         */
        void close() {
            if (vbo != null) {
                vbo.close();
            }
        }
    }

    /**
     * Visible blocks per schematic name, filled by loadAndCacheBlocks; an entry may be an empty
     * list, which makes the render handler return early.
     */
    private static final Map<String, List<BlockCache>> BLOCK_CACHE = new HashMap<>();
    /**
     * One baked buffer per schematic name; a stored null means the last build threw, and the next
     * static frame tries the build again.
     */
    private static final Map<String, VBOCache> VBO_CACHE = new HashMap<>();
    /**
     * Name whose blocks were last loaded; the render handler reloads when the manager's name
     * differs, and clearCache resets it to null so the next frame reloads.
     */
    private static String currentCachedSchematic = null;
    /**
     * Reused for every model quad lookup; it is reseeded with 42 before each bake and each dynamic
     * block draw so models that choose quads by random pick the same ones every time.
     */
    private static final RandomSource SHARED_RANDOM = RandomSource.m_216327_();

    /**
     * Per-frame entry point: it acts only at the after-translucent stage and only while the
     * manager is in placement mode with rendering enabled and an anchor set. Loading happens
     * lazily on a name change, and currentCachedSchematic is updated even when the load returned
     * early, so a schematic still pending from the server is not loaded again until clearCache
     * runs or the name changes.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        PlacementManager manager = PlacementManager.getInstance();
        if (!manager.isInPlacementMode() || !manager.isRenderEnabled() || !manager.hasAnchor()) {
            return;
        }

        String schematicName = manager.getSchematicName();
        
        // Check if schematic changed
        if (!schematicName.equals(currentCachedSchematic)) {
            loadAndCacheBlocks(schematicName);
            currentCachedSchematic = schematicName;
        }

        // A null list means the load did not finish for this name (missing file, no level, or data
        // still pending); an empty one means every block was filtered out or fully enclosed.
        List<BlockCache> blocks = BLOCK_CACHE.get(schematicName);
        if (blocks == null || blocks.isEmpty()) {
            return;
        }

        // Prepare rendering context
        RenderContext ctx = new RenderContext(event, manager, blocks);
        
        // Render based on mode
        if (manager.isDynamicRenderEnabled()) {
            // Dynamic mode re-emits geometry each frame with distance culling; static mode reuses
            // the baked buffer and redraws only SPECIAL blocks.
            renderDynamic(ctx);
        } else {
            renderStatic(ctx);
        }

        // Render NBT Teleport Point outline (after main render)
        if (manager.isNbtPlayerTp() && manager.getNbtTpOffset() != null) {
            // Needs both the teleport flag and a non-null offset; the anchor is checked again
            // inside before anything is built.
            renderTeleportPointOutline(event, manager);
        }
    }

    /**
     * Per-frame snapshot built once so every helper sees the same camera position, rotation,
     * bounds and buffer source; it is created anew each frame and never cached.
     */
    private static class RenderContext {
        final RenderLevelStageEvent event;
        final PlacementManager manager;
        final List<BlockCache> blocks;
        final Minecraft mc;
        final BlockRenderDispatcher blockRenderer;
        final PoseStack poseStack;
        final Vec3 cameraPos;
        final Rotation rotation;
        final RotationHelper.RotatedBounds bounds;
        final MultiBufferSource.BufferSource bufferSource;
        final double renderDistanceSquared;

        RenderContext(RenderLevelStageEvent event, PlacementManager manager, List<BlockCache> blocks) {
            this.event = event;
            this.manager = manager;
            this.blocks = blocks;
            this.mc = Minecraft.m_91087_();
            this.blockRenderer = mc.m_91289_();
            this.poseStack = event.getPoseStack();
            this.cameraPos = event.getCamera().m_90583_();
            this.rotation = manager.getRotation();
            // The minPos of these bounds is the world origin for every rotated relative position,
            // used by getWorldPos and by the buffer translation in renderVBO.
            this.bounds = RotationHelper.getRotatedBounds(manager.getAnchorPos(), manager.getCachedSize(), rotation);
            // Collects the per-block draws from renderSingleBlock, renderNormalBlock and
            // renderLiquidBlockDynamic until the mode's m_109911_ call at the end of the frame.
            this.bufferSource = mc.m_91269_().m_110104_();
            // Squared so it can be compared directly with squared block distances without a square
            // root; a render distance of 32 blocks gives 1024.
            int renderDist = manager.getRenderDistanceInBlocks();
            this.renderDistanceSquared = renderDist * renderDist;
        }
    }

    // ==================== Static Mode ====================
    
    private static void renderStatic(RenderContext ctx) {
        // Static mode bakes NORMAL and LIQUID blocks once into a buffer keyed by schematic name
        // and rebuilds it only when its recorded rotation differs, then draws SPECIAL blocks
        // individually. Moving the anchor needs no rebuild, because the buffer holds positions
        // relative to the bounds' minimum corner and renderVBO applies that offset each frame.
        setupRenderState();
        
        // Build or get cached VBO
        String schematicName = ctx.manager.getSchematicName();
        VBOCache vboCache = VBO_CACHE.get(schematicName);
        
        // Rotation is compared by identity, which is enough for enum constants; a null entry left
        // by a failed earlier build also lands here and is rebuilt.
        if (vboCache == null || vboCache.rotation != ctx.rotation) {
            // Need to rebuild VBO
            if (vboCache != null) {
                // The old buffer is closed before being replaced so its GPU memory is released
                // when the rotation changes.
                vboCache.close();
            }
            vboCache = buildVBO(ctx);
            VBO_CACHE.put(schematicName, vboCache);
        }
        
        if (vboCache != null && vboCache.vbo != null) {
            renderVBO(ctx, vboCache);
        }
        
        // Render special blocks individually
        renderSpecialBlocks(ctx, false);
        
        // Flushes the special blocks queued in the buffer source while the 0.7 shader alpha and
        // blending from setupRenderState are still set, before restoreRenderState resets them.
        ctx.bufferSource.m_109911_();
        restoreRenderState();
    }

    /**
     * Draws the baked buffer inside the render type's setup and teardown, with the fog start and
     * end pushed to Float.MAX_VALUE so distant parts of a large preview are not faded; the
     * previous fog range is read first and written back afterwards.
     */
    private static void renderVBO(RenderContext ctx, VBOCache vboCache) {
        // Use translucent render type for transparency
        RenderType translucentType = RenderType.m_110466_();
        translucentType.m_110185_();
        
        // Temporarily disable fog
        float originalFogStart = RenderSystem.getShaderFogStart();
        float originalFogEnd = RenderSystem.getShaderFogEnd();
        RenderSystem.setShaderFogStart(Float.MAX_VALUE);
        RenderSystem.setShaderFogEnd(Float.MAX_VALUE);
        
        ctx.poseStack.m_85836_();
        // Translates by the bounds' minimum corner minus the camera, because baked vertices start
        // at the schematic's rotated origin; minPos (100,64,200) with the camera at (98.5,70,195)
        // gives an offset of (1.5,-6,5).
        ctx.poseStack.m_85837_(
            ctx.bounds.minPos.m_123341_() - ctx.cameraPos.f_82479_,
            ctx.bounds.minPos.m_123342_() - ctx.cameraPos.f_82480_,
            ctx.bounds.minPos.m_123343_() - ctx.cameraPos.f_82481_
        );
        
        vboCache.vbo.m_85921_();
        // Passes whatever shader is current after m_110185_ above, so the render type setup must
        // run before this draw.
        vboCache.vbo.m_253207_(ctx.poseStack.m_85850_().m_252922_(), ctx.event.getProjectionMatrix(), RenderSystem.getShader());
        VertexBuffer.m_85931_();
        
        ctx.poseStack.m_85849_();
        
        // Restore fog
        RenderSystem.setShaderFogStart(originalFogStart);
        RenderSystem.setShaderFogEnd(originalFogEnd);
        
        // Teardown runs last, after the fog range is back, mirroring the order of the setup.
        translucentType.m_110188_();
    }

    /**
     * Walks the cached list and draws only SPECIAL entries; the dynamic flag adds the
     * player-distance cull, which the static path turns off so all special blocks stay visible at
     * any distance.
     */
    private static void renderSpecialBlocks(RenderContext ctx, boolean dynamic) {
        for (BlockCache blockCache : ctx.blocks) {
            if (blockCache.category != BlockRenderCategory.SPECIAL) {
                continue;
            }
            
            BlockPos worldPos = getWorldPos(ctx, blockCache);
            
            // Distance check for dynamic mode
            if (dynamic && ctx.mc.f_91074_ != null) {
                // Distance is measured from the player's block position, not the camera, and
                // compared squared; the check is skipped while there is no player.
                double distanceSq = ctx.mc.f_91074_.m_20183_().m_123331_(worldPos);
                if (distanceSq > ctx.renderDistanceSquared) {
                    continue;
                }
            }
            
            renderSingleBlock(ctx, blockCache, worldPos);
        }
    }

    // ==================== Dynamic Mode ====================
    
    private static void renderDynamic(RenderContext ctx) {
        // Dynamic mode writes every cached block into the shared buffer source each frame,
        // skipping those farther than the render distance from the player, and flushes once at the
        // end. Nothing is kept on the GPU, so rotation and anchor changes show on the next frame
        // without any rebuild.
        setupRenderState();
        
        // No category filter here: SPECIAL, LIQUID and NORMAL entries are all dispatched by the
        // switch below.
        for (BlockCache blockCache : ctx.blocks) {
            BlockPos worldPos = getWorldPos(ctx, blockCache);
            
            // Distance check
            if (ctx.mc.f_91074_ != null) {
                double distanceSq = ctx.mc.f_91074_.m_20183_().m_123331_(worldPos);
                if (distanceSq > ctx.renderDistanceSquared) {
                    continue;
                }
            }
            
            // Render based on category
            switch (blockCache.category) {
                case SPECIAL:
                    renderSingleBlock(ctx, blockCache, worldPos);
                    break;
                case LIQUID:
                    renderLiquidBlockDynamic(ctx, blockCache, worldPos);
                    break;
                case NORMAL:
                default:
                    renderNormalBlock(ctx, blockCache, worldPos);
                    break;
            }
        }
        
        ctx.bufferSource.m_109911_();
        restoreRenderState();
    }

    // ==================== Rendering Helpers ====================
    
    private static void renderSingleBlock(RenderContext ctx, BlockCache blockCache, BlockPos worldPos) {
        // Draws one block whole through the block renderer at its world position relative to the
        // camera, using the state rotated by m_60717_. Every exit path reaches m_85849_, balancing
        // the m_85836_ at the top so the event's pose stack is handed on as received; an exception
        // from the model is swallowed so one failing block does not stop the rest of the frame.
        ctx.poseStack.m_85836_();
        ctx.poseStack.m_85837_(
            worldPos.m_123341_() - ctx.cameraPos.f_82479_,
            worldPos.m_123342_() - ctx.cameraPos.f_82480_,
            worldPos.m_123343_() - ctx.cameraPos.f_82481_
        );
        
        try {
            BlockState state = blockCache.state;
            // The cached state is in schematic orientation; rotating it keeps facing-dependent
            // blocks aligned with the rotated positions from getWorldPos.
            BlockState stateToRender = state.m_60717_(ctx.rotation);
            
            // Handle bed blocks
            if (state.m_60734_() instanceof BedBlock) {
                BedPart part = stateToRender.m_61143_(BedBlock.f_49440_);
                if (part != BedPart.HEAD) {
                    // Popped before the early return; without it the stack would stay translated
                    // for every block drawn after this one.
                    ctx.poseStack.m_85849_();
                    return;
                }
                
                RenderType renderType = getRenderTypeForBlock(stateToRender);
                ctx.blockRenderer.renderSingleBlock(
                    stateToRender,
                    ctx.poseStack,
                    ctx.bufferSource,
                    0xF000F0,
                    655360,
                    ModelData.EMPTY,
                    renderType
                );
                ctx.poseStack.m_85849_();
                return;
            }
            
            // Special handling for doors
            if (state.m_60734_() instanceof DoorBlock) {
                // Doors go through renderDoor, which makes the same single-block call as the
                // standard path, and then pop before returning.
                renderDoor(ctx, stateToRender);
                ctx.poseStack.m_85849_();
                return;
            }
            
            // Standard rendering
            RenderType renderType = getRenderTypeForBlock(stateToRender);
            ctx.blockRenderer.renderSingleBlock(
                stateToRender,
                ctx.poseStack,
                ctx.bufferSource,
                0xF000F0,
                655360,
                ModelData.EMPTY,
                renderType
            );
        } catch (Exception ignored) {
        }
        
        ctx.poseStack.m_85849_();
    }

    /**
     * Draws a door state with the type from getRenderTypeForBlock; the caller has already
     * translated the pose stack and pops it afterwards.
     */
    private static void renderDoor(RenderContext ctx, BlockState state) {
        RenderType renderType = getRenderTypeForBlock(state);
        ctx.blockRenderer.renderSingleBlock(
            state,
            ctx.poseStack,
            ctx.bufferSource,
            0xF000F0,
            655360,
            ModelData.EMPTY,
            renderType
        );
    }

    /**
     * Dynamic-mode liquid draw: emits one flat quad at 14/16 of a block using the fluid's still
     * texture and tint, and only when the top face was marked visible at load time. A state with
     * an empty fluid state produces nothing.
     */
    private static void renderLiquidBlockDynamic(RenderContext ctx, BlockCache blockCache, BlockPos worldPos) {
        ctx.poseStack.m_85836_();
        ctx.poseStack.m_85837_(
            worldPos.m_123341_() - ctx.cameraPos.f_82479_,
            worldPos.m_123342_() - ctx.cameraPos.f_82480_,
            worldPos.m_123343_() - ctx.cameraPos.f_82481_
        );
        
        try {
            FluidState fluidState = blockCache.state.m_60819_();
            // An empty fluid state has no texture to draw; this pop matches the one at the end of
            // the method.
            if (fluidState.m_76178_()) {
                ctx.poseStack.m_85849_();
                return;
            }
            
            Fluid fluid = fluidState.m_76152_();
            IClientFluidTypeExtensions fluidExtensions = IClientFluidTypeExtensions.of(fluid);
            ResourceLocation stillTexture = fluidExtensions.getStillTexture();
            // Looks the still texture up in the atlas named by InventoryMenu.f_39692_, the same
            // atlas buildLiquidBlockVBO uses, so both modes draw the same sprite.
            TextureAtlasSprite sprite = ctx.mc.m_91258_(InventoryMenu.f_39692_).apply(stillTexture);
            
            int tintColor = fluidExtensions.getTintColor();
            // Unpacks the packed RGB tint into 0..1 floats and ignores the top byte; 0x3F76E4
            // gives r=63/255≈0.247, g=118/255≈0.463 and b=228/255≈0.894.
            float r = ((tintColor >> 16) & 0xFF) / 255.0f;
            float g = ((tintColor >> 8) & 0xFF) / 255.0f;
            float b = (tintColor & 0xFF) / 255.0f;
            // Only the fluid equal to Fluids.f_76193_ gets 0.7 vertex alpha; every other fluid is
            // written with 1.0, and the 0.7 shader alpha from setupRenderState applies on top of
            // either.
            float alpha = (fluid == Fluids.f_76193_) ? 0.7f : 1.0f;
            
            // Use translucent render type
            RenderType fluidRenderType = RenderType.m_110466_();
            // Taken from the shared buffer source, so the quad only reaches the screen when the
            // mode flushes at the end of the frame.
            VertexConsumer vertexConsumer = ctx.bufferSource.m_6299_(fluidRenderType);
            
            float fluidHeight = 14.0f / 16.0f;
            
            PoseStack.Pose pose = ctx.poseStack.m_85850_();
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normal = pose.m_252943_();
            
            float minU = sprite.m_118409_();
            float maxU = sprite.m_118410_();
            float minV = sprite.m_118411_();
            float maxV = sprite.m_118412_();
            
            int light = 0xF000F0;
            int overlay = 655360;
            
            // Only render top face for fluid
            Direction originalDir = getOriginalDirection(Direction.UP, ctx.rotation);
            if (blockCache.visibleFaces[originalDir.ordinal()]) {
                renderFluidFaceDynamic(vertexConsumer, matrix, normal, Direction.UP, minU, maxU, minV, maxV, r, g, b, alpha, fluidHeight, light, overlay);
            }
        } catch (Exception ignored) {
        }
        
        ctx.poseStack.m_85849_();
    }

    /**
     * Writes one four-vertex quad for the given face of a unit cell, each vertex carrying
     * position, color, UV, overlay, light and normal through the same chained calls. Callers in
     * this class pass only UP; the side cases cut the sprite's V range so a side shows only the
     * part of the texture covering the fluid height.
     */
    private static void renderFluidFaceDynamic(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, Direction face,
                                               float minU, float maxU, float minV, float maxV, float r, float g, float b, float a, float height, int light, int overlay) {
        switch (face) {
            case UP:
                // The top quad runs around the cell corners (0,0), (0,1), (1,1), (1,0) in x and z
                // and maps the whole sprite onto it.
                consumer.m_252986_(matrix, 0.0f, height, 0.0f).m_85950_(r, g, b, a).m_7421_(minU, minV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
                consumer.m_252986_(matrix, 0.0f, height, 1.0f).m_85950_(r, g, b, a).m_7421_(minU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
                consumer.m_252986_(matrix, 1.0f, height, 1.0f).m_85950_(r, g, b, a).m_7421_(maxU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
                consumer.m_252986_(matrix, 1.0f, height, 0.0f).m_85950_(r, g, b, a).m_7421_(maxU, minV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
                break;
            case NORTH:
                // Scales V to the fluid height so side textures are cut rather than squashed; minV
                // 0.25, maxV 0.5 and height 0.875 give 0.25 + 0.25 × 0.875 = 0.46875.
                float vHeight = minV + (maxV - minV) * height;
                consumer.m_252986_(matrix, 1.0f, 0.0f, 0.0f).m_85950_(r, g, b, a).m_7421_(minU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, -1.0f).m_5752_();
                consumer.m_252986_(matrix, 1.0f, height, 0.0f).m_85950_(r, g, b, a).m_7421_(minU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, -1.0f).m_5752_();
                consumer.m_252986_(matrix, 0.0f, height, 0.0f).m_85950_(r, g, b, a).m_7421_(maxU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, -1.0f).m_5752_();
                consumer.m_252986_(matrix, 0.0f, 0.0f, 0.0f).m_85950_(r, g, b, a).m_7421_(maxU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, -1.0f).m_5752_();
                break;
            case SOUTH:
                // Reuses the vHeight declared in the NORMAL case; all cases of a Java switch share
                // one scope, so it is only assigned here.
                vHeight = minV + (maxV - minV) * height;
                consumer.m_252986_(matrix, 0.0f, 0.0f, 1.0f).m_85950_(r, g, b, a).m_7421_(minU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
                consumer.m_252986_(matrix, 0.0f, height, 1.0f).m_85950_(r, g, b, a).m_7421_(minU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
                consumer.m_252986_(matrix, 1.0f, height, 1.0f).m_85950_(r, g, b, a).m_7421_(maxU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
                consumer.m_252986_(matrix, 1.0f, 0.0f, 1.0f).m_85950_(r, g, b, a).m_7421_(maxU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
                break;
            case WEST:
                vHeight = minV + (maxV - minV) * height;
                consumer.m_252986_(matrix, 0.0f, 0.0f, 0.0f).m_85950_(r, g, b, a).m_7421_(minU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, -1.0f, 0.0f, 0.0f).m_5752_();
                consumer.m_252986_(matrix, 0.0f, height, 0.0f).m_85950_(r, g, b, a).m_7421_(minU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, -1.0f, 0.0f, 0.0f).m_5752_();
                consumer.m_252986_(matrix, 0.0f, height, 1.0f).m_85950_(r, g, b, a).m_7421_(maxU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, -1.0f, 0.0f, 0.0f).m_5752_();
                consumer.m_252986_(matrix, 0.0f, 0.0f, 1.0f).m_85950_(r, g, b, a).m_7421_(maxU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, -1.0f, 0.0f, 0.0f).m_5752_();
                break;
            case EAST:
                vHeight = minV + (maxV - minV) * height;
                consumer.m_252986_(matrix, 1.0f, 0.0f, 1.0f).m_85950_(r, g, b, a).m_7421_(minU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
                consumer.m_252986_(matrix, 1.0f, height, 1.0f).m_85950_(r, g, b, a).m_7421_(minU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
                consumer.m_252986_(matrix, 1.0f, height, 0.0f).m_85950_(r, g, b, a).m_7421_(maxU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
                consumer.m_252986_(matrix, 1.0f, 0.0f, 0.0f).m_85950_(r, g, b, a).m_7421_(maxU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
                break;
            // DOWN writes no vertices.
            default:
                break;
        }
    }

    /**
     * Dynamic-mode draw for NORMAL blocks: rotates the state, fetches its baked model, writes face
     * quads only for directions flagged visible and then the direction-less quads unconditionally,
     * all with the block's tint into the buffer source. Reseeding the random per block keeps each
     * block's quad choice the same from frame to frame.
     */
    private static void renderNormalBlock(RenderContext ctx, BlockCache blockCache, BlockPos worldPos) {
        ctx.poseStack.m_85836_();
        ctx.poseStack.m_85837_(
            worldPos.m_123341_() - ctx.cameraPos.f_82479_,
            worldPos.m_123342_() - ctx.cameraPos.f_82480_,
            worldPos.m_123343_() - ctx.cameraPos.f_82481_
        );
        
        try {
            BlockState rotatedState = blockCache.state.m_60717_(ctx.rotation);
            BakedModel model = ctx.blockRenderer.m_110910_(rotatedState);
            
            // Use translucent render type
            VertexConsumer vertexConsumer = ctx.bufferSource.m_6299_(RenderType.m_110466_());
            // The tint is taken from the rotated state once per block and applied to every quad it
            // emits.
            float[] color = getBlockColor(rotatedState, ctx.mc);
            
            SHARED_RANDOM.m_188584_(42L);
            
            for (Direction direction : Direction.values()) {
                // Maps the rendered direction back to the schematic's direction because
                // visibleFaces was computed before rotation; with CLOCKWISE_90 the rendered face
                // is looked up after applying COUNTERCLOCKWISE_90 to it.
                Direction originalDir = getOriginalDirection(direction, ctx.rotation);
                if (blockCache.visibleFaces[originalDir.ordinal()]) {
                    renderFaceQuads(model, rotatedState, direction, ctx.poseStack, vertexConsumer, color);
                }
            }
            
            // Quads with no cull direction are drawn regardless of neighbors, so non-cube geometry
            // is never dropped by face culling.
            renderGeneralQuads(model, rotatedState, ctx.poseStack, vertexConsumer, color);
        } catch (Exception ignored) {
        }
        
        ctx.poseStack.m_85849_();
    }

    // ==================== VBO Building ====================
    
    private static VBOCache buildVBO(RenderContext ctx) {
        // Bakes every NORMAL and LIQUID block into one static buffer, with positions relative to
        // the rotated bounds' minimum corner, so only the rotation it records makes it stale.
        // SPECIAL blocks are left out and drawn per frame. Any exception prints a stack trace and
        // returns null, which renderStatic stores and then skips drawing.
        try {
            // 256 is only the starting capacity; the builder grows as blocks are written.
            BufferBuilder builder = new BufferBuilder(256);
            RenderType translucentType = RenderType.m_110466_();
            // Begins with the translucent type's mode and vertex format (m_173186_ and m_110508_),
            // so both helpers must write vertices in that format.
            builder.m_166779_(translucentType.m_173186_(), translucentType.m_110508_());
            
            // Seeded once for the whole bake, so the random stream advances across blocks; the
            // baked quads stay the same between rebuilds as long as the cached block list keeps
            // its order.
            SHARED_RANDOM.m_188584_(42L);
            
            for (BlockCache blockCache : ctx.blocks) {
                if (blockCache.category == BlockRenderCategory.NORMAL) {
                    buildNormalBlockVBO(ctx, blockCache, builder, translucentType);
                } else if (blockCache.category == BlockRenderCategory.LIQUID) {
                    buildLiquidBlockVBO(ctx, blockCache, builder);
                }
            }
            
            VertexBuffer vbo = new VertexBuffer(VertexBuffer.Usage.STATIC);
            vbo.m_85921_();
            // The data finished by m_231175_ is uploaded while this buffer is bound, and the
            // static m_85931_ closes the bind from the line above.
            vbo.m_231221_(builder.m_231175_());
            VertexBuffer.m_85931_();
            
            return new VBOCache(ctx.rotation, vbo);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes one NORMAL block's visible face quads and its direction-less quads into the shared
     * builder, translated by a fresh pose stack to the block's rotated position inside the
     * schematic. Vertex alpha is 1.0; see-through comes from the shader color at draw time. Unlike
     * buildLiquidBlockVBO there is no try block, so a model failure reaches buildVBO and ends the
     * whole bake.
     */
    private static void buildNormalBlockVBO(RenderContext ctx, BlockCache blockCache, BufferBuilder builder, RenderType renderType) {
        BlockPos rotatedRelativePos = RotationHelper.rotateBlockPos(
            blockCache.relativePos, 
            ctx.manager.getCachedSize(), 
            ctx.rotation
        );
        
        BlockState rotatedState = blockCache.state.m_60717_(ctx.rotation);
        BakedModel model = ctx.blockRenderer.m_110910_(rotatedState);
        
        // A new stack per block keeps translations from piling up across blocks; a rotated
        // relative position of (2,0,1) puts the block's vertices between (2,0,1) and (3,1,2).
        PoseStack poseStack = new PoseStack();
        poseStack.m_252880_(rotatedRelativePos.m_123341_(), rotatedRelativePos.m_123342_(), rotatedRelativePos.m_123343_());
        
        float[] color = getBlockColor(rotatedState, ctx.mc);
        
        for (Direction direction : Direction.values()) {
            Direction originalDir = getOriginalDirection(direction, ctx.rotation);
            // Same direction mapping as renderNormalBlock, so both modes cull exactly the same
            // faces.
            if (blockCache.visibleFaces[originalDir.ordinal()]) {
                List<BakedQuad> quads = model.getQuads(rotatedState, direction, SHARED_RANDOM, ModelData.EMPTY, renderType);
                for (BakedQuad quad : quads) {
                    builder.putBulkData(poseStack.m_85850_(), quad, color[0], color[1], color[2], 1.0f, 0xF000F0, 655360, true);
                }
            }
        }
        
        // Direction-less quads are always baked, whatever the face flags say.
        List<BakedQuad> generalQuads = model.getQuads(rotatedState, null, SHARED_RANDOM, ModelData.EMPTY, renderType);
        for (BakedQuad quad : generalQuads) {
            builder.putBulkData(poseStack.m_85850_(), quad, color[0], color[1], color[2], 1.0f, 0xF000F0, 655360, true);
        }
    }

    /**
     * Bakes a LIQUID block's top quad with the same texture, tint, alpha and height rules as
     * renderLiquidBlockDynamic, but placed at the rotated relative position instead of a
     * camera-relative world position. Failures are swallowed, so one fluid cannot end the bake.
     */
    private static void buildLiquidBlockVBO(RenderContext ctx, BlockCache blockCache, BufferBuilder builder) {
        try {
            FluidState fluidState = blockCache.state.m_60819_();
            if (fluidState.m_76178_()) {
                return;
            }
            
            Fluid fluid = fluidState.m_76152_();
            IClientFluidTypeExtensions fluidExtensions = IClientFluidTypeExtensions.of(fluid);
            ResourceLocation stillTexture = fluidExtensions.getStillTexture();
            TextureAtlasSprite sprite = ctx.mc.m_91258_(InventoryMenu.f_39692_).apply(stillTexture);
            
            int tintColor = fluidExtensions.getTintColor();
            float r = ((tintColor >> 16) & 0xFF) / 255.0f;
            float g = ((tintColor >> 8) & 0xFF) / 255.0f;
            float b = (tintColor & 0xFF) / 255.0f;
            float alpha = (fluid == Fluids.f_76193_) ? 0.7f : 1.0f;
            
            float fluidHeight = 14.0f / 16.0f;
            
            BlockPos rotatedRelativePos = RotationHelper.rotateBlockPos(
                blockCache.relativePos,
                ctx.manager.getCachedSize(),
                ctx.rotation
            );
            
            PoseStack poseStack = new PoseStack();
            poseStack.m_252880_(rotatedRelativePos.m_123341_(), rotatedRelativePos.m_123342_(), rotatedRelativePos.m_123343_());
            
            PoseStack.Pose pose = poseStack.m_85850_();
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normal = pose.m_252943_();
            
            float minU = sprite.m_118409_();
            float maxU = sprite.m_118410_();
            float minV = sprite.m_118411_();
            float maxV = sprite.m_118412_();
            
            int light = 0xF000F0;
            int overlay = 655360;
            
            Direction originalDir = getOriginalDirection(Direction.UP, ctx.rotation);
            if (blockCache.visibleFaces[originalDir.ordinal()]) {
                buildFluidFaceVBO(builder, matrix, normal, Direction.UP, minU, maxU, minV, maxV, r, g, b, alpha, fluidHeight, light, overlay);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builder-side twin of renderFluidFaceDynamic that writes the same vertices; only the UP case
     * is reached from this class.
     */
    private static void buildFluidFaceVBO(BufferBuilder builder, Matrix4f matrix, Matrix3f normal, Direction face,
                                          float minU, float maxU, float minV, float maxV, float r, float g, float b, float a, float height, int light, int overlay) {
        switch (face) {
            case UP:
                builder.m_252986_(matrix, 0.0f, height, 0.0f).m_85950_(r, g, b, a).m_7421_(minU, minV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
                builder.m_252986_(matrix, 0.0f, height, 1.0f).m_85950_(r, g, b, a).m_7421_(minU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
                builder.m_252986_(matrix, 1.0f, height, 1.0f).m_85950_(r, g, b, a).m_7421_(maxU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
                builder.m_252986_(matrix, 1.0f, height, 0.0f).m_85950_(r, g, b, a).m_7421_(maxU, minV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
                break;
            case NORTH:
                float vHeight = minV + (maxV - minV) * height;
                builder.m_252986_(matrix, 1.0f, 0.0f, 0.0f).m_85950_(r, g, b, a).m_7421_(minU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, -1.0f).m_5752_();
                builder.m_252986_(matrix, 1.0f, height, 0.0f).m_85950_(r, g, b, a).m_7421_(minU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, -1.0f).m_5752_();
                builder.m_252986_(matrix, 0.0f, height, 0.0f).m_85950_(r, g, b, a).m_7421_(maxU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, -1.0f).m_5752_();
                builder.m_252986_(matrix, 0.0f, 0.0f, 0.0f).m_85950_(r, g, b, a).m_7421_(maxU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, -1.0f).m_5752_();
                break;
            case SOUTH:
                vHeight = minV + (maxV - minV) * height;
                builder.m_252986_(matrix, 0.0f, 0.0f, 1.0f).m_85950_(r, g, b, a).m_7421_(minU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
                builder.m_252986_(matrix, 0.0f, height, 1.0f).m_85950_(r, g, b, a).m_7421_(minU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
                builder.m_252986_(matrix, 1.0f, height, 1.0f).m_85950_(r, g, b, a).m_7421_(maxU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
                builder.m_252986_(matrix, 1.0f, 0.0f, 1.0f).m_85950_(r, g, b, a).m_7421_(maxU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0.0f, 0.0f, 1.0f).m_5752_();
                break;
            case WEST:
                vHeight = minV + (maxV - minV) * height;
                builder.m_252986_(matrix, 0.0f, 0.0f, 0.0f).m_85950_(r, g, b, a).m_7421_(minU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, -1.0f, 0.0f, 0.0f).m_5752_();
                builder.m_252986_(matrix, 0.0f, height, 0.0f).m_85950_(r, g, b, a).m_7421_(minU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, -1.0f, 0.0f, 0.0f).m_5752_();
                builder.m_252986_(matrix, 0.0f, height, 1.0f).m_85950_(r, g, b, a).m_7421_(maxU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, -1.0f, 0.0f, 0.0f).m_5752_();
                builder.m_252986_(matrix, 0.0f, 0.0f, 1.0f).m_85950_(r, g, b, a).m_7421_(maxU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, -1.0f, 0.0f, 0.0f).m_5752_();
                break;
            case EAST:
                vHeight = minV + (maxV - minV) * height;
                builder.m_252986_(matrix, 1.0f, 0.0f, 1.0f).m_85950_(r, g, b, a).m_7421_(minU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
                builder.m_252986_(matrix, 1.0f, height, 1.0f).m_85950_(r, g, b, a).m_7421_(minU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
                builder.m_252986_(matrix, 1.0f, height, 0.0f).m_85950_(r, g, b, a).m_7421_(maxU, vHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
                builder.m_252986_(matrix, 1.0f, 0.0f, 0.0f).m_85950_(r, g, b, a).m_7421_(maxU, maxV).m_86008_(overlay).m_85969_(light).m_252939_(normal, 1.0f, 0.0f, 0.0f).m_5752_();
                break;
            default:
                break;
        }
    }

    // ==================== Utility Methods ====================
    
    private static void setupRenderState() {
        // Turns on blending with the default function and multiplies shader output by alpha 0.7,
        // which makes both preview modes see-through; each call is paired with restoreRenderState
        // at the end of the same mode.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 0.7F);
    }

    /**
     * Puts the shader color back to opaque white and turns blending off, so world rendering after
     * this handler is drawn normally.
     */
    private static void restoreRenderState() {
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    /**
     * Converts a schematic-relative position to world space by rotating it inside the cached size
     * and adding the rotated bounds' minimum corner; minPos (100,64,200) plus a rotated (2,0,1)
     * gives (102,64,201).
     */
    private static BlockPos getWorldPos(RenderContext ctx, BlockCache blockCache) {
        BlockPos rotatedRelativePos = RotationHelper.rotateBlockPos(
            blockCache.relativePos, 
            ctx.manager.getCachedSize(), 
            ctx.rotation
        );
        return ctx.bounds.minPos.m_121955_(rotatedRelativePos);
    }

    /**
     * Asks m_92577_ for the tint with no level or position and tint index 0; -1 means no tint and
     * gives white, otherwise RGB is unpacked like the fluid tint, so 0x48B518 becomes about
     * (0.282, 0.710, 0.094).
     */
    private static float[] getBlockColor(BlockState state, Minecraft mc) {
        int tintColor = mc.m_91298_().m_92577_(state, null, null, 0);
        if (tintColor == -1) {
            return new float[]{1.0f, 1.0f, 1.0f};
        } else {
            return new float[]{
                ((tintColor >> 16) & 0xFF) / 255.0f,
                ((tintColor >> 8) & 0xFF) / 255.0f,
                (tintColor & 0xFF) / 255.0f
            };
        }
    }

    /**
     * Any state with a non-empty fluid state, including a solid block holding fluid, uses the
     * translucent type; every other state takes the type ItemBlockRenderTypes.m_109282_ gives it.
     */
    private static RenderType getRenderTypeForBlock(BlockState state) {
        if (!state.m_60819_().m_76178_()) {
            return RenderType.m_110466_();
        }
        return ItemBlockRenderTypes.m_109282_(state);
    }

    /**
     * Emits the model's quads for one direction with the tint multiplied in, alpha 1.0, and the
     * same light and overlay constants as the static bake.
     */
    private static void renderFaceQuads(BakedModel model, BlockState state, Direction direction,
                                       PoseStack poseStack, VertexConsumer consumer, float[] color) {
        List<BakedQuad> quads = model.getQuads(state, direction, SHARED_RANDOM, ModelData.EMPTY, RenderType.m_110466_());
        for (BakedQuad quad : quads) {
            consumer.putBulkData(poseStack.m_85850_(), quad, color[0], color[1], color[2], 1.0f, 0xF000F0, 655360, true);
        }
    }

    /**
     * Same as renderFaceQuads for the quads with no direction, which ignore the visibility flags.
     */
    private static void renderGeneralQuads(BakedModel model, BlockState state,
                                          PoseStack poseStack, VertexConsumer consumer, float[] color) {
        List<BakedQuad> quads = model.getQuads(state, null, SHARED_RANDOM, ModelData.EMPTY, RenderType.m_110466_());
        for (BakedQuad quad : quads) {
            consumer.putBulkData(poseStack.m_85850_(), quad, color[0], color[1], color[2], 1.0f, 0xF000F0, 655360, true);
        }
    }

    /**
     * Inverse of the frame's rotation, used to read visibleFaces stored in schematic orientation:
     * CLOCKWISE_90 is undone with COUNTERCLOCKWISE_90 and the reverse, while CLOCKWISE_180 is its
     * own inverse. NONE and any other value return the direction unchanged.
     */
    private static Direction getOriginalDirection(Direction direction, Rotation rotation) {
        switch (rotation) {
            case CLOCKWISE_90:
                return Rotation.COUNTERCLOCKWISE_90.m_55954_(direction);
            case CLOCKWISE_180:
                return Rotation.CLOCKWISE_180.m_55954_(direction);
            case COUNTERCLOCKWISE_90:
                return Rotation.CLOCKWISE_90.m_55954_(direction);
            case NONE:
            default:
                return direction;
        }
    }

    /**
     * Sorts a block into a render category, or null to leave it out of the preview. Order matters:
     * beds, doors, bells and chests are decided before the fluid check, so a chest holding fluid
     * is still SPECIAL; fluid-bearing states become LIQUID only when m_76170_ holds and are
     * dropped otherwise; a block with ENTITYBLOCK_ANIMATED shape is NORMAL even if isSpecialBlock
     * would match it.
     */
    private static BlockRenderCategory categorizeBlock(BlockState state) {
        if (state.m_60734_() instanceof BedBlock) {
            return BlockRenderCategory.SPECIAL;
        }
        if (state.m_60734_() instanceof DoorBlock) {
            return BlockRenderCategory.SPECIAL;
        }
        if (state.m_60734_() instanceof BellBlock) {
            // Bells return null, so they are never drawn in the preview.
            return null;
        }
        if (state.m_60734_() instanceof ChestBlock ||
            state.m_60734_() instanceof TrappedChestBlock ||
            state.m_60734_() instanceof EnderChestBlock) {
            return BlockRenderCategory.SPECIAL;
        }
        
        FluidState fluidState = state.m_60819_();
        if (!fluidState.m_76178_()) {
            if (fluidState.m_76170_()) {
                return BlockRenderCategory.LIQUID;
            }
            return null;
        }
        
        if (state.m_60799_() == RenderShape.ENTITYBLOCK_ANIMATED) {
            return BlockRenderCategory.NORMAL;
        }
        
        if (isSpecialBlock(state)) {
            return BlockRenderCategory.SPECIAL;
        }
        
        return BlockRenderCategory.NORMAL;
    }

    /**
     * Lists the block types drawn whole through the block renderer instead of being culled and
     * baked, plus any state whose render shape is INVISIBLE. The same test is reused by
     * shouldRenderFaceBetween, so a neighbor of any type listed here never hides the face next to
     * it.
     */
    private static boolean isSpecialBlock(BlockState state) {
        Block block = state.m_60734_();
        RenderShape renderShape = state.m_60799_();
        
        if (renderShape == RenderShape.INVISIBLE) {
            return true;
        }
        
        if (block instanceof FenceBlock ||
            block instanceof FenceGateBlock) {
            return true;
        }
        
        if (block instanceof WallBlock) {
            return true;
        }
        
        if (block instanceof IronBarsBlock ||
            block instanceof CrossCollisionBlock) {
            return true;
        }
        
        if (block instanceof ComposterBlock) {
            return true;
        }
        
        if (block instanceof FlowerPotBlock) {
            return true;
        }
        
        if (block instanceof BushBlock ||
            block instanceof SugarCaneBlock ||
            block instanceof CactusBlock ||
            block instanceof VineBlock ||
            block instanceof TallGrassBlock ||
            block instanceof DoublePlantBlock) {
            return true;
        }
        
        if (block instanceof CoralBlock ||
            block instanceof CoralPlantBlock ||
            block instanceof CoralFanBlock) {
            return true;
        }
        
        if (block instanceof TorchBlock ||
            block instanceof LanternBlock ||
            block instanceof CandleBlock) {
            return true;
        }
        
        if (block instanceof BaseRailBlock) {
            return true;
        }
        
        if (block instanceof DiodeBlock ||
            block instanceof RedStoneWireBlock ||
            block instanceof LeverBlock ||
            block instanceof ButtonBlock) {
            return true;
        }
        
        if (block instanceof LadderBlock) {
            return true;
        }
        
        if (block instanceof SignBlock) {
            return true;
        }
        
        if (block instanceof BannerBlock) {
            return true;
        }
        
        if (block instanceof SkullBlock) {
            return true;
        }
        
        if (block instanceof BrewingStandBlock ||
            block instanceof EnchantmentTableBlock) {
            return true;
        }
        
        if (block instanceof EndRodBlock) {
            return true;
        }
        
        return false;
    }

    /**
     * Decides whether a face between two schematic blocks stays visible, in this order: a neighbor
     * for which m_60795_ holds shows it; a neighbor with fluid hides it only when self also has
     * fluid; a special neighbor shows it; a neighbor failing m_60815_ shows it unless both are the
     * same block, so two neighbors of one such type hide their shared face; every other neighbor
     * hides it.
     */
    private static boolean shouldRenderFaceBetween(BlockState self, BlockState neighbor) {
        if (neighbor.m_60795_()) {
            return true;
        }
        
        boolean selfIsLiquid = !self.m_60819_().m_76178_();
        boolean neighborIsLiquid = !neighbor.m_60819_().m_76178_();
        
        if (neighborIsLiquid) {
            if (selfIsLiquid) {
                return false;
            }
            return true;
        }
        
        if (isSpecialBlock(neighbor)) {
            return true;
        }
        
        // A stone block next to a different block that fails m_60815_ keeps its face; next to
        // another block of its own type it would not.
        if (!neighbor.m_60815_()) {
            return self.m_60734_() != neighbor.m_60734_();
        }
        
        return false;
    }

    // ==================== Cache Management ====================

    private static void loadAndCacheBlocks(String schematicName) {
        // Loads the schematic's NBT, builds a lookup of its kept blocks, categorizes them and
        // computes face visibility, then stores those with at least one visible face in
        // BLOCK_CACHE. In singleplayer the file comes from ModConfig.getBlueprintFile; otherwise
        // the data must already be held by SchematicDataProvider, and a miss sends a request and
        // returns without caching. It also sets the manager's cached size, which every position
        // calculation reads, so it must finish before any draw for the schematic. Only IOException
        // is caught here.
        try {
            CompoundTag nbt = null;
            
            if (ServerChecker.isSinglePlayer()) {
                // A missing file logs a warning and caches nothing for this name.
                File schematicFile = ModConfig.getBlueprintFile(schematicName);
                if (!schematicFile.exists()) {
                    PrinoRo.LOGGER.warn("Local schematic file not found: {}", schematicFile);
                    return;
                }
                // The stream is closed even if reading fails, and that IOException reaches the
                // outer catch.
                try (FileInputStream input = new FileInputStream(schematicFile)) {
                    nbt = NbtIo.m_128939_(input);
                }
            } else {
                nbt = SchematicDataProvider.getSchematicData(schematicName);
                if (nbt == null) {
                    PrinoRo.LOGGER.info("Schematic {} not in cache, requesting from server...", schematicName);
                    SchematicDataProvider.requestSchematicData(schematicName);
                    return;
                }
            }

            StructureTemplate template = new StructureTemplate();
            Minecraft mc = Minecraft.m_91087_();
            // Without a level there is no registry to resolve block states, so nothing is cached.
            if (mc.f_91073_ == null) return;
            
            template.m_246595_(mc.f_91073_.m_246945_(Registries.f_256747_), nbt);

            Vec3i size = template.m_163801_();
            // Stored on the manager because getWorldPos, the buffer builders and the per-frame
            // bounds all read it back through getCachedSize.
            PlacementManager.getInstance().setCachedSize(size);
            
            // Occupancy grid giving constant-time neighbor checks; only positions inside the size
            // are ever marked, and every lookup is bounds-checked first.
            boolean[][][] blockExists = new boolean[size.m_123341_()][size.m_123342_()][size.m_123343_()];
            Map<BlockPos, BlockState> blockMap = new HashMap<>();
            
            // 10 and 3 are the NBT type ids for compound and int tags, so palette entries must be
            // compounds and each pos must be an int list.
            ListTag paletteList = nbt.m_128437_("palette", 10);
            ListTag blocksList = nbt.m_128437_("blocks", 10);
            
            List<BlockState> palette = new ArrayList<>();
            
            // Palette index i holds state i, and each block entry refers to it through its "state"
            // field.
            for (int i = 0; i < paletteList.size(); i++) {
                CompoundTag stateTag = paletteList.m_128728_(i);
                BlockState state = NbtUtils.m_247651_(
                    mc.f_91073_.m_246945_(Registries.f_256747_),
                    stateTag
                );
                palette.add(state);
            }
            
            for (int i = 0; i < blocksList.size(); i++) {
                CompoundTag blockTag = blocksList.m_128728_(i);
                ListTag posTag = blockTag.m_128437_("pos", 3);
                int stateIndex = blockTag.m_128451_("state");
                
                BlockPos pos = new BlockPos(
                    posTag.m_128763_(0),
                    posTag.m_128763_(1),
                    posTag.m_128763_(2)
                );
                
                // Palette indices out of range, states for which m_60795_ holds, the block matched
                // by m_60713_, and positions outside the size are all skipped; a repeated position
                // keeps the last entry in blockMap.
                if (stateIndex >= 0 && stateIndex < palette.size()) {
                    BlockState state = palette.get(stateIndex);
                    if (!state.m_60795_() && !state.m_60713_(Blocks.f_50454_)) {
                        if (pos.m_123341_() >= 0 && pos.m_123341_() < size.m_123341_() &&
                            pos.m_123342_() >= 0 && pos.m_123342_() < size.m_123342_() &&
                            pos.m_123343_() >= 0 && pos.m_123343_() < size.m_123343_()) {
                            blockExists[pos.m_123341_()][pos.m_123342_()][pos.m_123343_()] = true;
                            blockMap.put(pos, state);
                        }
                    }
                }
            }
            
            // List order follows HashMap iteration, which is enough because each block is drawn on
            // its own.
            List<BlockCache> blocks = new ArrayList<>();
            
            for (Map.Entry<BlockPos, BlockState> entry : blockMap.entrySet()) {
                BlockPos pos = entry.getKey();
                BlockState state = entry.getValue();
                
                // A null category (bells, fluid states failing m_76170_) drops the block before
                // any face work.
                BlockRenderCategory category = categorizeBlock(state);
                if (category == null) {
                    continue;
                }
                
                // SPECIAL blocks keep all six flags set, LIQUID blocks compute only UP, and the
                // rest test all six directions against their neighbor.
                boolean[] visibleFaces = new boolean[6];
                
                if (category == BlockRenderCategory.SPECIAL) {
                    for (int i = 0; i < 6; i++) {
                        visibleFaces[i] = true;
                    }
                } else if (category == BlockRenderCategory.LIQUID) {
                    for (Direction dir : Direction.values()) {
                        if (dir == Direction.UP) {
                            // For a liquid at (1,2,1) in a 3×3×3 schematic the UP neighbor (1,3,1)
                            // lies outside, so its top face is visible; inside the box an empty
                            // cell also shows it, and an occupied one asks
                            // shouldRenderFaceBetween.
                            BlockPos neighborPos = pos.m_121945_(dir);
                            int nx = neighborPos.m_123341_();
                            int ny = neighborPos.m_123342_();
                            int nz = neighborPos.m_123343_();
                            
                            if (nx >= 0 && nx < size.m_123341_() && ny >= 0 && ny < size.m_123342_() && nz >= 0 && nz < size.m_123343_()) {
                                if (blockExists[nx][ny][nz]) {
                                    BlockState neighborState = blockMap.get(neighborPos);
                                    // blockExists and blockMap are written together, so an
                                    // occupied cell always has a state and the null check only
                                    // guards the lookup.
                                    if (neighborState != null && shouldRenderFaceBetween(state, neighborState)) {
                                        visibleFaces[dir.ordinal()] = true;
                                    }
                                } else {
                                    visibleFaces[dir.ordinal()] = true;
                                }
                            } else {
                                visibleFaces[dir.ordinal()] = true;
                            }
                        } else {
                            // Sides and bottom of a liquid always stay hidden.
                            visibleFaces[dir.ordinal()] = false;
                        }
                    }
                } else {
                    for (Direction dir : Direction.values()) {
                        BlockPos neighborPos = pos.m_121945_(dir);
                        int nx = neighborPos.m_123341_();
                        int ny = neighborPos.m_123342_();
                        int nz = neighborPos.m_123343_();
                        
                        if (nx >= 0 && nx < size.m_123341_() && ny >= 0 && ny < size.m_123342_() && nz >= 0 && nz < size.m_123343_()) {
                            if (!blockExists[nx][ny][nz]) {
                                visibleFaces[dir.ordinal()] = true;
                            } else {
                                BlockState neighborState = blockMap.get(neighborPos);
                                if (neighborState != null && shouldRenderFaceBetween(state, neighborState)) {
                                    visibleFaces[dir.ordinal()] = true;
                                }
                            }
                        } else {
                            // Faces on the schematic's outer boundary are always visible, because
                            // nothing in the preview can cover them.
                            visibleFaces[dir.ordinal()] = true;
                        }
                    }
                }
                
                // A block with no visible face is fully enclosed and is dropped, which removes the
                // hidden interior of solid builds from both modes.
                boolean hasVisibleFace = false;
                for (boolean visible : visibleFaces) {
                    if (visible) {
                        hasVisibleFace = true;
                        break;
                    }
                }
                
                if (hasVisibleFace) {
                    blocks.add(new BlockCache(state, pos, visibleFaces, category));
                }
            }
            
            // Stored even when empty, so the entry exists and the render handler just returns for
            // this name.
            BLOCK_CACHE.put(schematicName, blocks);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes every cached buffer, empties both caches and forgets the loaded name, so the next
     * frame reloads blocks and rebuilds the buffer. It leaves the teleport outline buffer alone;
     * clearTpOutlineCache handles that one.
     */
    public static void clearCache() {
        // Close all VBOs
        for (VBOCache vboCache : VBO_CACHE.values()) {
            // Null entries left by failed builds are skipped.
            if (vboCache != null) {
                vboCache.close();
            }
        }
        VBO_CACHE.clear();
        BLOCK_CACHE.clear();
        currentCachedSchematic = null;
    }
    
    // ==================== NBT Teleport Point Rendering ====================
    
    private static VertexBuffer tpOutlineVBO = null;
    /**
     * Together with tpOutlineVBO above, remembers the outline buffer and the world position it was
     * built for; it is rebuilt only when that position changes and is freed by
     * clearTpOutlineCache.
     */
    private static BlockPos lastTpWorldPos = null;
    
    /**
     * Draws the teleport outline for the current anchor, offset and rotation, rebuilding its
     * buffer only when the resulting world position differs from the last one.
     */
    private static void renderTeleportPointOutline(RenderLevelStageEvent event, PlacementManager manager) {
        BlockPos tpOffset = manager.getNbtTpOffset();
        BlockPos anchor = manager.getAnchorPos();
        Rotation rotation = manager.getRotation();
        
        // Nothing is drawn if either the offset or the anchor is null.
        if (tpOffset == null || anchor == null) return;
        
        // Calculate rotated world position
        BlockPos worldTpPos = calculateRotatedTpWorldPos(anchor, tpOffset, rotation);
        
        // Create or update VBO if position changed
        if (tpOutlineVBO == null || !worldTpPos.equals(lastTpWorldPos)) {
            if (tpOutlineVBO != null) {
                tpOutlineVBO.close();
            }
            tpOutlineVBO = buildTpOutlineVBO(worldTpPos);
            lastTpWorldPos = worldTpPos;
        }
        
        if (tpOutlineVBO == null) return;
        
        drawOutlineVBO(event, tpOutlineVBO);
    }

    /**
     * Draws an outline VBO relative to the camera, through blocks, and restores the render state.
     */
    static void drawOutlineVBO(RenderLevelStageEvent event, VertexBuffer outlineVBO) {
        // Setup rendering
        PoseStack poseStack = event.getPoseStack();
        // The outline vertices are in absolute world coordinates, so the pose is translated by the
        // negated camera position alone. Depth test and depth writes are off so the outline shows
        // through terrain, and afterwards line width, depth and blend are set to fixed values
        // (1.0, enabled, disabled) rather than to whatever they were before.
        Vec3 cameraPos = event.getCamera().m_90583_();
        
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        
        // Set before the draw because the draw call receives RenderSystem.getShader() as its
        // shader.
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.lineWidth(2.5f);
        
        outlineVBO.m_85921_();
        outlineVBO.m_253207_(poseStack.m_85850_().m_252922_(), event.getProjectionMatrix(), 
            RenderSystem.getShader());
        VertexBuffer.m_85931_();
        
        RenderSystem.lineWidth(1.0f);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }
    
    /**
     * Builds a static line buffer for the 12 edges of the unit cube at worldPos, 24 vertices in
     * pairs in DEBUG_LINES mode, colored r=1, g=1, b=0 at alpha 0.9. It begins the shared
     * Tesselator builder, so it must not run while another caller is building with it.
     */
    private static VertexBuffer buildTpOutlineVBO(BlockPos worldPos) {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        
        buffer.m_166779_(VertexFormat.Mode.DEBUG_LINES, 
            DefaultVertexFormat.f_85815_);
        
        float r = 1.0f, g = 1.0f, b = 0.0f, a = 0.9f;
        
        int minX = worldPos.m_123341_();
        int minY = worldPos.m_123342_();
        int minZ = worldPos.m_123343_();
        // Max is min + 1 on each axis, so the box encloses exactly one block, and world
        // coordinates are written straight in as vertex positions.
        int maxX = minX + 1;
        int maxY = minY + 1;
        int maxZ = minZ + 1;
        
        // Bottom
        buffer.m_5483_(minX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(maxX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
        
        buffer.m_5483_(maxX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(maxX, minY, maxZ).m_85950_(r, g, b, a).m_5752_();
        
        buffer.m_5483_(maxX, minY, maxZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(minX, minY, maxZ).m_85950_(r, g, b, a).m_5752_();
        
        buffer.m_5483_(minX, minY, maxZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(minX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
        
        // Top
        buffer.m_5483_(minX, maxY, minZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(maxX, maxY, minZ).m_85950_(r, g, b, a).m_5752_();
        
        buffer.m_5483_(maxX, maxY, minZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(maxX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
        
        buffer.m_5483_(maxX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(minX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
        
        buffer.m_5483_(minX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(minX, maxY, minZ).m_85950_(r, g, b, a).m_5752_();
        
        // Pillars
        buffer.m_5483_(minX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(minX, maxY, minZ).m_85950_(r, g, b, a).m_5752_();
        
        buffer.m_5483_(maxX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(maxX, maxY, minZ).m_85950_(r, g, b, a).m_5752_();
        
        buffer.m_5483_(maxX, minY, maxZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(maxX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
        
        buffer.m_5483_(minX, minY, maxZ).m_85950_(r, g, b, a).m_5752_();
        buffer.m_5483_(minX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
        
        // STATIC usage fits because the outline is rebuilt only when its position changes.
        VertexBuffer vbo = 
            new VertexBuffer(VertexBuffer.Usage.STATIC);
        vbo.m_85921_();
        vbo.m_231221_(buffer.m_231175_());
        VertexBuffer.m_85931_();
        
        return vbo;
    }
    
    /**
     * Rotates the teleport offset about the anchor itself, not inside the schematic size as block
     * positions are, and keeps y; offset (2,1,3) becomes (-3,1,2) with CLOCKWISE_90, (-2,1,-3)
     * with CLOCKWISE_180 and (3,1,-2) with COUNTERCLOCKWISE_90, each then added to the anchor.
     */
    private static BlockPos calculateRotatedTpWorldPos(BlockPos anchor, BlockPos offset, Rotation rot) {
        int x = offset.m_123341_();
        int y = offset.m_123342_();
        int z = offset.m_123343_();
        
        int rotatedX, rotatedZ;
        switch (rot) {
            case CLOCKWISE_90:
                rotatedX = -z;
                rotatedZ = x;
                break;
            case CLOCKWISE_180:
                rotatedX = -x;
                rotatedZ = -z;
                break;
            case COUNTERCLOCKWISE_90:
                rotatedX = z;
                rotatedZ = -x;
                break;
            default:
                rotatedX = x;
                rotatedZ = z;
                break;
        }
        
        return anchor.m_7918_(rotatedX, y, rotatedZ);
    }
    
    /**
     * Frees the outline buffer and forgets its position so the next outline draw rebuilds it; with
     * nothing cached it only resets the position.
     */
    public static void clearTpOutlineCache() {
        if (tpOutlineVBO != null) {
            tpOutlineVBO.close();
            tpOutlineVBO = null;
        }
        lastTpWorldPos = null;
    }
}
