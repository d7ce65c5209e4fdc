// Stand-in for the game: something in a level with an id, a position and a rotation.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * Entity: UUID, name, level, position, rotation.
 */
public class Entity {
    private final UUID uuid;
    private final String name;
    protected Level level;
    protected double x;
    protected double y;
    protected double z;
    protected float yRot;
    protected float xRot;
    /** How often the entity was hurt by an attack. */
    public int hurtCount;

    public Entity(Level level, UUID uuid, String name) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Component m_7755_() {
        // A literal of the given name; the game uses the custom name or the entity type's name.
        return Component.m_237113_(name);
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** The block the entity stands in. */
    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    /** Whether the entity has the given permission level; plain entities have none. */
    public boolean m_20310_(int permissionLevel) {
        return false;
    }

    /** Shows a system message to the entity; plain entities ignore it. */
    public void m_213846_(Component message) {
    }
}
