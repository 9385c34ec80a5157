/*
 * reportResult takes a code plus data that may be null or carry a Throwable.
 */
package profiles

/** Receives the profile installer's diagnostics and result. */
interface DiagnosticsListener {
    fun logCompressed()

    fun reportResult(code: Int, data: Any?)
}
