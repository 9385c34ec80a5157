/*
 * Checks that a CompatWrapper built from a thread factory is an ExecutorService whose threads come
 * from that factory, and that kind 18 prints its delegate in angle brackets, even a null one.
 */
package app.compat.webview

import httputil.WorkerThreadFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ExecutorService

@RunWith(RobolectricTestRunner::class)
class ExecutorAndKindTest {
    @Test
    fun executorRunsTasksOnTheFactorysThreads() {
        val executor = CompatWrapper(WorkerThreadFactory("dispatcher", true)).delegate as ExecutorService
        // Returning the current thread from the task shows which thread ran it.
        val thread = executor.submit<Thread> { Thread.currentThread() }.get()
        assertEquals("dispatcher", thread.name)
        assertTrue(thread.isDaemon)
    }

    @Test
    fun kind18PrintsItsDelegateInAngleBrackets() {
        assertEquals("<text>", CompatWrapper(18, "text").toString())
        assertEquals("<null>", CompatWrapper(18, null).toString())
    }
}
