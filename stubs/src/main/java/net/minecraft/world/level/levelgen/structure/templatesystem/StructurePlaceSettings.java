// Stand-in for the game: how a structure template is placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Rotation;

/**
 * Placement settings: rotation, whether entities are left out, whether liquids are kept.
 */
public class StructurePlaceSettings {
    private Rotation rotation = Rotation.NONE;
    private boolean ignoreEntities;
    private boolean keepLiquids = true;

    public StructurePlaceSettings m_74379_(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public StructurePlaceSettings m_74392_(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    /**
     * Both flags are only stored; placement here never reads them.
     */
    public StructurePlaceSettings m_163782_(boolean keepLiquids) {
        this.keepLiquids = keepLiquids;
        return this;
    }

    public Rotation getRotation() {
        return rotation;
    }
}
