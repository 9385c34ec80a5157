/*
 * On first use the UUID is made on whichever thread runs this, and the task then succeeds with it.
 */
package localid

import taskcore.CompletionSource

/** Completes [source]'s task with [provider]'s local ID. */
class LocalIdTask(
    private val provider: LocalIdProvider,
    private val kind: Int,
    private val source: CompletionSource,
) : Runnable {
    override fun run() {
        source.task.succeed(provider.localId)
    }
}
