package com.prinoro.util;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Server connection checker for client-side connection state.
 * Provides utilities to determine if the client is connected to a remote server
 * or playing on an integrated (single-player) server.
 */
@OnlyIn(Dist.CLIENT)
public class ServerChecker {

    /**
     * Check if the client is connected to a remote multiplayer server.
     * Returns false when no world is loaded or when playing on an integrated server.
     */
    public static boolean isConnectedToRemoteServer() {
        // When f_91073_ is null, both methods return false, so false here does not mean
        // single-player.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return false;
        }

        // On an integrated server we're not connected to a remote server
        return !mc.m_91091_();
    }

    /**
     * Check if the client is in single-player mode.
     * Returns true when playing on an integrated server.
     */
    public static boolean isSinglePlayer() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return false;
        }

        return mc.m_91091_();
    }
}
