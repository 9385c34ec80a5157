/*
 * Declared as a fun interface, so a Kotlin lambda converts to it directly.
 */
package functions

/** A function of the data and the continuation. */
fun interface BinaryFunction {
    fun invoke(data: Any?, continuation: Any?): Any?
}
