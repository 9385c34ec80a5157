/*
 * Every thread gets the same name and daemon flag, and is returned unstarted.
 */
package httputil

import java.util.concurrent.ThreadFactory

/** Makes the dispatcher's threads, named [name]. */
class WorkerThreadFactory(private val name: String, private val daemon: Boolean) : ThreadFactory {
    override fun newThread(task: Runnable): Thread = Thread(task, name).apply { isDaemon = daemon }
}
