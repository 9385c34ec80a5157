/*
 * Both parameters are typed Any, so each implementation casts client and completion itself.
 */
package remote

/** A call that [client] sends to its service; it completes [completion]. */
interface BinderCall {
    fun accept(client: Any, completion: Any)
}
