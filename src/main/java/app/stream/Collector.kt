/*
 * Because T is declared in, a Collector of a supertype can take a subtype's values.
 */
package app.stream

/**
 * Receives the values of a stream, one call each.
 */
interface Collector<in T> {
    suspend fun emit(value: T)
}
