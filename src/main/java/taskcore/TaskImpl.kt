/*
 * The outcome lives in volatile fields; success needs completion, no exception and no cancel, so a
 * later cancel undoes it.
 */
package taskcore

import com.google.android.gms.tasks.Task

class TaskImpl : Task<Any?>() {
    @Volatile private var complete = false
    @Volatile private var exception: Exception? = null
    @Volatile var result: Any? = null
        private set
    @Volatile var canceled = false

    fun succeed(value: Any?) {
        // Written before complete, so a reader that sees complete as true also sees this value.
        result = value
        complete = true
    }

    fun fail(exception: Exception) {
        this.exception = exception
        complete = true
    }

    override fun isSuccessful(): Boolean = complete && exception == null && !canceled

    override fun getException(): Exception? = exception
}
