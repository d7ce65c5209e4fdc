// Stand-in for Forge: fired at each stage of drawing the level.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;
import org.joml.Matrix4f;

/**
 * Level render stage event.
 */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Matrix4f projectionMatrix;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Matrix4f projectionMatrix, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.projectionMatrix = projectionMatrix;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Render stages, in order.
     */
    public enum Stage {
        /**
         * Forge has more stages, such as AFTER_ENTITIES and AFTER_WEATHER; Stage there is a class,
         * not an enum.
         */
        AFTER_SKY,
        AFTER_SOLID_BLOCKS,
        AFTER_TRANSLUCENT_BLOCKS,
        AFTER_PARTICLES
    }
}
