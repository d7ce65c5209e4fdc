// Stand-in for Forge: the event bus implementation.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Calls listeners in registration order; once an event is cancelled, the remaining listeners do not see it.
 */
public class EventBus implements IEventBus {
    private record Listener(Object target, Method method, Class<?> eventType) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)
                && Modifier.isStatic(method.getModifiers()) == isClass
                && method.getParameterCount() == 1
                && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                listeners.add(new Listener(isClass ? null : target, method, method.getParameterTypes()[0]));
            }
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            // Unlike Forge, which skips only listeners not set to receive cancelled events and
            // orders listeners by priority, this stub stops at the first cancel and keeps
            // registration order.
            if (event.isCanceled()) {
                break;
            }
            if (listener.eventType().isInstance(event)) {
                try {
                    listener.method().invoke(listener.target(), event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return event.isCanceled();
    }
}
