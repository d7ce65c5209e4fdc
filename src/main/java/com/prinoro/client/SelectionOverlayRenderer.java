package com.prinoro.client;

import com.prinoro.PrinoRo;
import com.prinoro.SelectionManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders selection mode info in the top-left corner of the screen.
 * Uses optimized caching to minimize GC impact.
 */
@Mod.EventBusSubscriber(modid = PrinoRo.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class SelectionOverlayRenderer {

    private static final int TEXT_COLOR = 0xFFFFFF;
    private static final int TITLE_COLOR = 0xAAFFAA;
    private static final int HIGHLIGHT_COLOR = 0xFFCCAA;
    private static final int X_OFFSET = 10;
    private static final int Y_START = 10;
    private static final int LINE_HEIGHT = 12;

    // Static text cache to avoid repeated Component creation
    private static String[] staticTexts = null;
    private static String footModeText = null;

    // FPS text cache - only recreate once per second to reduce string allocations
    private static String fpsText = "";
    private static long lastFpsTime = 0;

    // Track previous selection mode state to detect transitions
    private static boolean wasInMode = false;

    @SubscribeEvent
    public static void onRenderGameOverlay(RenderGuiOverlayEvent.Post event) {
        // Only render in game overlay, after hotbar
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Without a local player there is no selection data to look up.
        if (player == null) return;

        SelectionManager.PlayerSelectionData data = SelectionManager.getSelectionData(player.m_20148_());

        if (!data.isInSelectionMode()) {
            // Reset state when not in selection mode
            wasInMode = false;
            return;
        }

        GuiGraphics g = event.getGuiGraphics();
        int y = Y_START;

        // Initialize static text on first render after entering selection mode
        if (!wasInMode) {
            // The texts are built once per entry into selection mode. Language or key binding
            // changes show up only after leaving and re-entering. staticTexts stays null until
            // this runs, and the drawing below relies on this block having run.
            wasInMode = true;
            staticTexts = new String[5];
            staticTexts[0] = Component.m_237115_("prinoro.selection.mode_active").getString();
            staticTexts[1] = Component.m_237115_("prinoro.selection.left_click_first").getString();
            staticTexts[2] = Component.m_237115_("prinoro.selection.right_click_second").getString();
            staticTexts[3] = Component.m_237115_("prinoro.selection.middle_click_foot_mode").getString();
            staticTexts[4] = Component.m_237110_("prinoro.selection.exit_mode",
                    ModKeyBindings.EXIT_SELECTION_MODE.m_90863_()).getString();
            footModeText = Component.m_237115_("prinoro.selection.foot_mode_active").getString();
        }

        // FPS display in top-right corner - no Component creation, just cached string
        long now = System.currentTimeMillis();
        // The text changes at most about once per second. lastFpsTime starts at 0, so the first
        // frame always sets it.
        if (now - lastFpsTime > 1000) {
            lastFpsTime = now;
            fpsText = "FPS: " + mc.m_260875_();
        }
        int screenWidth = mc.m_91268_().m_85445_();
        // The FPS text is right-aligned with a 10-pixel margin. For example, a 320-wide screen and
        // a 42-pixel string put it at x = 268.
        g.m_280056_(mc.f_91062_, fpsText, screenWidth - mc.f_91062_.m_92895_(fpsText) - 10, Y_START, TEXT_COLOR, false);

        // Selection mode indicator
        g.m_280056_(mc.f_91062_, staticTexts[0], X_OFFSET, y, TITLE_COLOR, false);
        y += LINE_HEIGHT;

        // Instructions
        g.m_280056_(mc.f_91062_, staticTexts[1], X_OFFSET, y, TEXT_COLOR, false);
        y += LINE_HEIGHT;
        g.m_280056_(mc.f_91062_, staticTexts[2], X_OFFSET, y, TEXT_COLOR, false);
        y += LINE_HEIGHT;
        g.m_280056_(mc.f_91062_, staticTexts[3], X_OFFSET, y, TEXT_COLOR, false);
        y += LINE_HEIGHT;
        g.m_280056_(mc.f_91062_, staticTexts[4], X_OFFSET, y, TEXT_COLOR, false);
        y += LINE_HEIGHT;

        // Foot mode indicator
        if (data.isInFootMode()) {
            g.m_280056_(mc.f_91062_, footModeText, X_OFFSET, y, HIGHLIGHT_COLOR, false);
        }
    }
}
