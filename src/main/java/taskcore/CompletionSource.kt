/*
 * Each source owns one TaskImpl, created with the source and never replaced.
 */
package taskcore

/** Completes its [task]. */
class CompletionSource {
    @JvmField val task = TaskImpl()
}
