// Stand-in for the game: receives vertices.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Vertex sink; the attribute calls return this, endVertex finishes one vertex.
 */
public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_85950_(float r, float g, float b, float a);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_86008_(int packedOverlay);

    VertexConsumer m_85969_(int packedLight);

    VertexConsumer normal(float x, float y, float z);

    void m_5752_();

    /** A vertex at the position transformed by the matrix. */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
        return m_5483_(p.x(), p.y(), p.z());
    }

    /** A normal transformed by the matrix. */
    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return normal(n.x(), n.y(), n.z());
    }

    /** Writes the quad's four corners with the given colour, light and overlay. */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float r, float g, float b, float a,
                             int packedLight, int packedOverlay, boolean readExistingColor) {
        float[] corners = quad.corners();
        for (int i = 0; i < 4; i++) {
            // UV is fixed at 0,0, no normal is written and readExistingColor is ignored, unlike
            // the game.
            m_252986_(pose.m_252922_(), corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2])
                .m_85950_(r, g, b, a).m_7421_(0, 0).m_86008_(packedOverlay).m_85969_(packedLight).m_5752_();
        }
    }
}
