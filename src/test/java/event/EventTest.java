/*
 * Checks that Event prints the type's Class text and the payload in its toString, and that a null
 * type or a null payload throws NullPointerException as soon as the Event is built.
 */
package event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class EventTest {
    @Test
    public void printsTypeAndPayloadAndRejectsNulls() {
        assertEquals("Event{type: class java.lang.String, payload: door}", new Event<>(String.class, "door").toString());
        assertThrows(NullPointerException.class, () -> new Event<>(null, "door"));
        assertThrows(NullPointerException.class, () -> new Event<>(String.class, null));
    }
}
