/*
 * The contract for the WebView provider's factory on support-library boundary types: per-WebView
 * providers, the statics, a settings converter, asynchronous start-up with a config and a
 * callback, and the supported feature names, with most results nullable.
 */
package webcompat

import android.webkit.WebView
import androidx.work.impl.StartUpCallback
import app.compat.webview.CompatWrapper
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

/** The WebView provider's factory as the app uses it. */
interface ProviderFactory {
    fun createWebView(view: WebView?): WebViewProviderBoundaryInterface?

    fun getStatics(): StaticsBoundaryInterface?

    fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface?

    fun startUp(config: CompatWrapper, callback: StartUpCallback)

    fun supportedFeatures(): Array<String>?
}
