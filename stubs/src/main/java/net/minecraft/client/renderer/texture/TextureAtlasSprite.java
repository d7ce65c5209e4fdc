// Stand-in for the game: a texture in an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/**
 * Sprite covering the whole atlas.
 */
public class TextureAtlasSprite {
    public TextureAtlasSprite(ResourceLocation name) {
    }

    public float m_118409_() {
        return 0.0F;
    }

    public float m_118410_() {
        return 1.0F;
    }

    public float m_118411_() {
        return 0.0F;
    }

    public float m_118412_() {
        return 1.0F;
    }
}
