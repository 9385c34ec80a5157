/*
 * There is no pooling or queue, so tasks run concurrently with one another and with the caller.
 */
package startup

import java.util.concurrent.Executor

/** The WebView start-up's background executor: each task runs on a thread of its own. */
class StartUpExecutor : Executor {
    override fun execute(task: Runnable) {
        Thread(task).start()
    }
}
