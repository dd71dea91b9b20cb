/*
 * Has a single abstract method, so a lambda can implement it.
 */
package event;

/**
 * Receives the events of the type it subscribed to on an {@link EventBus}.
 */
public interface Subscriber<T> {
    void onEvent(T event);
}
