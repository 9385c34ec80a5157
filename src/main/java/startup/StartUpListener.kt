/*
 * Being a fun interface, it lets a lambda serve as the listener.
 */
package startup

import webstartup.StartUpResult

fun interface StartUpListener {
    fun onSuccess(result: StartUpResult)
}
