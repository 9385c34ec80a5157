/*
 * A marker type with no members, so any object can implement it.
 */
package coroutines

interface ContinuationRef
