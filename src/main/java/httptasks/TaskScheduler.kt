/*
 * shared is made once, though the public constructor still allows other instances.
 */
package httptasks

class TaskScheduler {
    companion object {
        @JvmField val shared = TaskScheduler()
    }
}
