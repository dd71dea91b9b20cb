package app.flow

import app.stream.Collector
import kotlin.coroutines.Continuation

// Reference to the suspending emit, viewed as a plain three-argument function
@Suppress("UNCHECKED_CAST")
val emitter =
    Collector<Any?>::emit as Function3<Collector<Any?>, Any?, Continuation<Unit>, Any?>
