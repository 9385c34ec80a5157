// Stand-in for the WebView provider, the host that hands the support library its factory: an
// InvocationHandler that a caller casts to WebViewProviderFactoryBoundaryInterface. It answers
// with its features, statics, WebView providers and converted settings that keep what is set, and
// starts up on the config's background executor, then calls back with what it measured.
package stubs

import org.chromium.support_lib_boundary.WebViewStartUpCallbackBoundaryInterface
import org.chromium.support_lib_boundary.WebViewStartUpConfigBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.castToSuppLibClass
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class ProviderStandIn(private vararg val features: String) : InvocationHandler {
    private val statics = Properties()
    private val settings = HashMap<Any?, Properties>()
    @Volatile var profiles: Set<String>? = null
    @Volatile var measuredMillis: Long? = null

    /**
     * createWebView gives a fresh property bag and ignores its WebView argument, whereas a real
     * provider returns one tied to that WebView.
     */
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
        "getSupportedFeatures" -> features
        "getStatics" -> statics
        "createWebView" -> Properties()
        "getWebkitToCompatConverter" -> InvocationHandler { _, m, a ->
            if (m.name == "convertSettings") synchronized(settings) { settings.getOrPut(a[0]) { Properties() } } else null
        }
        "startUpWebView" -> startUp(args!![0] as InvocationHandler, args[1] as InvocationHandler)
        else -> null
    }

    private fun startUp(configHandler: InvocationHandler, callbackHandler: InvocationHandler) {
        val config = castToSuppLibClass(WebViewStartUpConfigBoundaryInterface::class.java, configHandler)!!
        val callback = castToSuppLibClass(WebViewStartUpCallbackBoundaryInterface::class.java, callbackHandler)!!
        // When UI-thread start-up tasks are asked for, the calling thread is recorded as where start-up blocks.
        val blocking = if (config.shouldRunUiThreadStartUpTasks()) listOf(Throwable("UI-thread start-up")) else emptyList()
        config.backgroundExecutor.execute {
            // Only reading the profile names is timed here; a real provider does WebView's
            // start-up work before calling back.
            val began = System.nanoTime()
            profiles = config.profileNamesToLoad
            val millis = (System.nanoTime() - began) / 1_000_000
            measuredMillis = millis
            callback.onSuccess(InvocationHandler { _, m, _ ->
                when (m.name) {
                    "getTotalTimeInUiThreadMillis", "getMaxTimePerTaskInUiThreadMillis" -> millis
                    "getBlockingStartUpLocations" -> blocking
                    "getAsyncStartUpLocations" -> emptyList<Throwable>()
                    else -> null
                }
            })
        }
    }

    /** Keeps what each setter is given and answers the getter of the same name. */
    private class Properties : InvocationHandler {
        private val values = HashMap<String, Any?>()

        override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? = synchronized(values) {
            val name = method.name
            if (name.startsWith("set")) {
                values[name.substring(3)] = args!![0]
                null
            } else {
                values[name.removePrefix("get").removePrefix("is")]
            }
        }
    }
}
