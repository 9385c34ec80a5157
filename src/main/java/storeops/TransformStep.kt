/*
 * invoke hands the data and the call's own continuation straight to transform and returns its
 * result unchanged.
 */
package storeops

import coroutines.ContinuationRef
import functions.BinaryFunction

/** The step that a store runs for an update: it applies the caller's [transform]. */
class TransformStep(
    private val transform: BinaryFunction,
    private val continuation: ContinuationRef?,
    private val label: Int,
) : BinaryFunction {
    override fun invoke(data: Any?, continuation: Any?): Any? = transform.invoke(data, continuation)
}
