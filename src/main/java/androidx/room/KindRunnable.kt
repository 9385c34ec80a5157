/*
 * Any kind but 21 makes run do nothing; for 21 the casts throw unless target and argument have
 * those types.
 */
package androidx.room

import startup.StartUpListener
import webstartup.StartUpResult

/**
 * A Runnable whose [kind] picks its work; 21 hands the start-up result [argument] to the listener
 * [target].
 */
class KindRunnable(private val target: Any?, private val kind: Int, private val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            21 -> (target as StartUpListener).onSuccess(argument as StartUpResult)
        }
    }
}
