// Stand-in for Forge: tick events, fired at the start and end of each tick.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

/**
 * Tick event.
 */
public class TickEvent extends Event {
    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    /**
     * Start or end of the tick.
     */
    public enum Phase {
        START,
        END
    }

    /**
     * A client tick.
     */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
