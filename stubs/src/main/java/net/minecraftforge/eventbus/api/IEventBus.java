// Stand-in for Forge: an event bus.
package net.minecraftforge.eventbus.api;

/**
 * Event bus.
 */
public interface IEventBus {

    /** Registers the {@code @SubscribeEvent} methods of an object, or the static ones of a class. */
    void register(Object target);

    /** Hands the event to every fitting listener; true if it ended cancelled. */
    boolean post(Event event);
}
