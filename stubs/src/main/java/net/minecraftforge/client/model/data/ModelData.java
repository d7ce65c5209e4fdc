// Stand-in for Forge: extra data for a block model.
package net.minecraftforge.client.model.data;

/**
 * Model data (always empty here).
 */
public class ModelData {
    public static final ModelData EMPTY = new ModelData();
}
