/*
 * A coroutine context element that carries a throwable and is looked up in a context through its
 * companion Key.
 */
package app.flow

import kotlin.coroutines.CoroutineContext

class ThrowableContext(@JvmField val cause: Throwable) : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<ThrowableContext>

    override val key: CoroutineContext.Key<*>
        get() = Key
}
