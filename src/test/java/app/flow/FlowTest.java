/*
 * Uses app.flow's Kotlin helpers from Java. It checks that the emitter from EmitFunctionsKt passes
 * a value to the collector's emit and returns what emit returned. It also checks that
 * EmptyContinuation has an empty context and ignores the result it is resumed with, and that
 * ThrowableContext is a context element found under ThrowableContext.Key.
 */
package app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.stream.Collector;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class FlowTest {
    @Test
    @SuppressWarnings("unchecked")
    public void emitterCallsTheCollectorsEmit() {
        List<Object> received = new ArrayList<>();
        Collector<Object> collector = (value, continuation) -> {
            received.add(value);
            return Unit.INSTANCE;
        };
        // The cast through Object gets EmptyContinuation.INSTANCE past the generic type the
        // emitter's parameter declares.
        Object returned = EmitFunctionsKt.getEmitter().invoke(collector, "v1",
                (Continuation<Unit>) (Object) EmptyContinuation.INSTANCE);
        assertSame(Unit.INSTANCE, returned);
        assertEquals(List.of("v1"), received);
    }

    @Test
    public void emptyContinuationIgnoresResultsAndThrowableContextIsFoundByKey() {
        assertSame(EmptyCoroutineContext.INSTANCE, EmptyContinuation.INSTANCE.getContext());
        // Resuming with a failure must not throw.
        EmptyContinuation.INSTANCE.resumeWith(new Result.Failure(new IllegalStateException()));

        IllegalStateException cause = new IllegalStateException("boom");
        CoroutineContext context = EmptyCoroutineContext.INSTANCE.plus(new ThrowableContext(cause));
        assertSame(cause, context.get(ThrowableContext.Key).cause);
        // A context without the element gives null for its key.
        assertNull(EmptyCoroutineContext.INSTANCE.get(ThrowableContext.Key));
    }
}
