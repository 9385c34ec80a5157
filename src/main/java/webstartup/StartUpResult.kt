/*
 * A start-up timing report; the total time on the UI thread may be null.
 */
package webstartup

interface StartUpResult {
    fun getTotalTimeInUiThreadMillis(): Long?
}
