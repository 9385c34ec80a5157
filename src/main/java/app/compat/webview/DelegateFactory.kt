/*
 * create ignores everything in the mapping but its code, which RequestOptions carries unchanged.
 */
package app.compat.webview

import appset.CodeMapping
import gmsclient.RequestOptions

/** Makes the delegate of a kind-0 wrapper: the options that its request sends. */
object DelegateFactory {
    @JvmStatic
    fun create(mapping: CodeMapping): Any? = RequestOptions(mapping.code)
}
