// Stand-in for the game: the client (its player, level, font, window and current screen).
package net.minecraft.client;

import java.util.function.Function;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

/**
 * The client singleton.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font f_91062_ = new Font();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    /** The open screen, or null. */
    public Screen f_91080_;
    /** Whether this client runs its own integrated server. */
    public boolean singleplayer;
    private final Window window = new Window(427, 240);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public boolean m_91091_() {
        return singleplayer;
    }

    /** Opens a screen, initialising it with the window size, or closes the open one with null. */
    public void m_91152_(Screen screen) {
        // Null simply closes here; the game opens the title screen when no level is loaded and
        // tells the old screen it is removed.
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    public Window m_91268_() {
        return window;
    }

    public int m_260875_() {
        return 60;
    }

    /** Sprite lookup in a texture atlas; every sprite covers the whole atlas here. */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return TextureAtlasSprite::new;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public BlockColors m_91298_() {
        return blockColors;
    }
}
