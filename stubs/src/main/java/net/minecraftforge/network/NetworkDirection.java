// Stand-in for Forge: which way a message travels.
package net.minecraftforge.network;

/**
 * Message direction.
 */
public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
