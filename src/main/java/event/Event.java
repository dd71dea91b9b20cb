/*
 * Wraps a payload together with the Class of its type T; the constructor passes both through
 * NullChecks.checkNotNull, and only the type has a getter.
 */
package event;

import util.NullChecks;

//支持各种类型的event
public class Event<T> {

    private final Class<T> type;
    private final T payload;

    public Event(Class<T> type, T payload) {
        this.type = NullChecks.checkNotNull(type);
        this.payload = NullChecks.checkNotNull(payload);
    }

    public Class<T> getType() {
        return type;
    }


    @Override public String toString() {
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }
}
