// Stand-in for Forge: when a key mapping is active.
package net.minecraftforge.client.settings;

/**
 * Key conflict context.
 */
public interface IKeyConflictContext {
    boolean isActive();
}
