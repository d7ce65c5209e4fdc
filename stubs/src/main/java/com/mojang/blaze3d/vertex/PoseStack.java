// Stand-in for the game: a stack of transformation matrices (joml).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Matrix stack.
 */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85836_() {
        Pose top = poses.peek();
        poses.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void m_85849_() {
        if (poses.size() == 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        poses.pop();
    }

    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    public void m_252880_(float x, float y, float z) {
        poses.peek().pose.translate(x, y, z);
    }

    /**
     * Normals get the same factors here, while the game's stack scales the normal matrix by the
     * inverse factors, or only flips its sign on a uniform scale.
     */
    public void m_85841_(float x, float y, float z) {
        Pose top = poses.peek();
        top.pose.scale(x, y, z);
        top.normal.scale(x, y, z);
    }

    public Pose m_85850_() {
        return poses.peek();
    }

    /**
     * One entry: position and normal matrices.
     */
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
