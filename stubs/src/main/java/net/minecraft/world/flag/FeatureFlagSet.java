// Stand-in for the game: the set of enabled experimental features.
package net.minecraft.world.flag;

/**
 * Enabled feature flags (the stand-in knows none).
 */
public class FeatureFlagSet {
    public static final FeatureFlagSet DEFAULT = new FeatureFlagSet();
}
