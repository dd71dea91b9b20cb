/*
 * Declares subscription by event class; subscribers for a supertype of T are accepted.
 */
package event;

public interface EventBus {

    <T> void subscribe(
            Class<T> type,
            Subscriber<? super T> subscriber
    );
}
