/*
 * A volatile field swapped through one shared updater; compareAndSet succeeds only while the field
 * still holds expect, compared by identity.
 */
package flows

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** A state cell; a stored null is held as NullSymbol.marker. */
class AtomicStateFlow(initial: Any) {
    /**
     * newUpdater finds this field by its name and requires it to be volatile.
     */
    @Volatile private var state: Any = initial

    fun compareAndSet(expect: Any, update: Any): Boolean = stateUpdater.compareAndSet(this, expect, update)

    companion object {
        @JvmField
        val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(AtomicStateFlow::class.java, Any::class.java, "state")
    }
}
