package com.prinoro;

import javax.annotation.Nonnull;

import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;

/**
 * Item that is never enabled
 * Used as the creative tab icon
 */
public class UnobtainableItem extends Item {
    
    public UnobtainableItem(Properties properties) {
        super(properties);
    }
    
    /**
     * Returning false for every feature set keeps the item disabled, so it cannot appear in
     * survival or creative listings.
     */
    @Override
    public boolean m_245993_(@Nonnull FeatureFlagSet enabledFeatures) {
        // This item is never enabled, so it cannot be obtained
        return false;
    }
}
