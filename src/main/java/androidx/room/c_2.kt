package androidx.room

import startup.StartUpListener
import webstartup.StartUpResult

/** A Runnable whose [kind] picks its work; 21 hands the start-up result [b] to the listener [a]. */
class c_2(private val a: Any?, private val kind: Int, private val b: Any?) : Runnable {
    override fun run() {
        when (kind) {
            21 -> (a as StartUpListener).onSuccess(b as StartUpResult)
        }
    }
}
