// Stand-in for Forge: the usual key conflict contexts.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/**
 * Key conflict contexts; IN_GAME is active while no screen is open.
 */
public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL,
    GUI,
    IN_GAME;

    @Override
    public boolean isActive() {
        return switch (this) {
            case UNIVERSAL -> true;
            case GUI -> Minecraft.m_91087_().f_91080_ != null;
            case IN_GAME -> Minecraft.m_91087_().f_91080_ == null;
        };
    }
}
