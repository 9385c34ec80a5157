package webcompat

import androidx.webkit.internal.WebViewFeatureInternal

object WebFeatures {
    @JvmField val ASYNC_STARTUP_LOCATIONS = WebViewFeatureInternal.ASYNC_WEBVIEW_STARTUP_ASYNC_STARTUP_LOCATIONS
}
