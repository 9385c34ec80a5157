/*
 * update passes a transform and a continuation to the implementation, which decides what to
 * return.
 */
package store

import coroutines.ContinuationRef
import flows.ValueFlow
import functions.BinaryFunction

interface StateStore {
    fun update(transform: BinaryFunction, continuation: ContinuationRef): Any?

    fun getData(): ValueFlow
}
