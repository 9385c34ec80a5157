/*
 * Checks how handleAppSetIdTask treats a finished task. Service failures with status 17 or 43002
 * fall back to the ID made on the device, and 43000 and 15 become failed tasks with fixed
 * messages. Anything else, including a canceled task, comes back as the very same object. The
 * provider's executor has one thread, and resultOf uses it to wait for queued work.
 */
package app.compat.webview

import apierrors.ServiceException
import apierrors.Status
import appset.AppSetIdClient
import com.google.android.gms.tasks.Task
import localid.LocalIdProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import taskcore.TaskImpl
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AppSetIdTest {
    private val executor = Executors.newSingleThreadExecutor()
    private val client = CompatWrapper(9, AppSetIdClient(LocalIdProvider(executor)))

    private fun failed(exception: Exception) = TaskImpl().apply { fail(exception) }

    private fun failedWith(status: Int) = client.handleAppSetIdTask(failed(ServiceException(Status(status))))

    /** The task's result once the provider's executor has run what was queued before. */
    private fun resultOf(task: Task<*>): Any? {
        // An empty task on a one-thread executor finishes only after everything queued before it,
        // so the fallback result has been set by then.
        executor.submit {}.get()
        return (task as TaskImpl).result
    }

    @Test
    fun fallbackStatusesGiveTheSameLocalId() {
        val first = resultOf(failedWith(17))
        assertNotNull(first)
        // Equal results from two calls show that the local ID is made once and reused.
        assertEquals(first, resultOf(failedWith(43002)))
    }

    @Test
    fun internalErrorAndTimeoutGiveFailedTasks() {
        assertEquals(
            "Failed to get app set ID due to an internal error. Please try again later.",
            failedWith(43000).getException()!!.message,
        )
        assertEquals("The operation to get app set ID timed out. Please try again later.", failedWith(15).getException()!!.message)
    }

    @Test
    fun otherTasksComeBackUnchanged() {
        val succeeded = TaskImpl().apply { succeed("id") }
        val canceled = failed(ServiceException(Status(17))).apply { this.canceled = true }
        val notFromTheService = failed(IllegalStateException())
        val unlisted = failed(ServiceException(Status(8)))
        for (task in listOf(succeeded, canceled, notFromTheService, unlisted)) {
            assertSame(task, client.handleAppSetIdTask(task))
        }
    }
}
