/*
 * Drives CompatWrapper kind 6 over a provider factory made by casting a ProviderStandIn handler to
 * the factory boundary interface. It covers feature names, statics, WebView creation, asynchronous
 * start-up and settings conversion.
 */
package app.compat.webview

import android.os.Looper
import androidx.work.impl.StartUpCallback
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.castToSuppLibClass as castTo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import startup.StartUpExecutor
import startup.StartUpListener
import stubs.ProviderStandIn
import webstartup.StartUpResult

@RunWith(RobolectricTestRunner::class)
class WebViewProviderTest {
    private val host = ProviderStandIn("PAYMENT_REQUEST", "ASYNC_WEBVIEW_STARTUP")
    private val provider = CompatWrapper(6, castTo(WebViewProviderFactoryBoundaryInterface::class.java, host))

    @Test
    fun providerHandsOnFeaturesStaticsAndWebViews() {
        assertArrayEquals(arrayOf("PAYMENT_REQUEST", "ASYNC_WEBVIEW_STARTUP"), provider.supportedFeatures())
        provider.getStatics()!!.setRendererLibraryPrefetchMode(2)
        // The statics keep what their setter is given, so the getter reads back 2.
        assertEquals(2, provider.getStatics()!!.rendererLibraryPrefetchMode)
        assertNotNull(provider.createWebView(null))
    }

    @Test
    fun startUpPostsTheResultToTheListenerOnTheMainThread() {
        var result: StartUpResult? = null
        var thread: Thread? = null
        val listener = StartUpListener {
            result = it
            thread = Thread.currentThread()
        }
        // Kind 24 wraps the executor to serve as the start-up config; start-up runs on another
        // thread, so the result must be awaited.
        provider.startUp(CompatWrapper(24, StartUpExecutor()), StartUpCallback(listener))
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds, idling the main looper each round so that a result posted
        // there gets delivered.
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The listener must run on the main looper's thread even though the start-up work ran
        // elsewhere.
        assertSame(Looper.getMainLooper().thread, thread)
        assertEquals(host.measuredMillis, result!!.getTotalTimeInUiThreadMillis())
    }

    @Test
    fun paymentRequestSettingReachesTheConvertedSettings() {
        val converter = provider.getWebkitToCompatConverter()!!
        val settings = castTo(WebSettingsBoundaryInterface::class.java, converter.convertSettings(null))
        // Converting null again yields the same settings object, so the change kind 8 makes to
        // payment request shows on the next conversion.
        CompatWrapper(8, settings).setPaymentRequestEnabled2(true)
        assertTrue(castTo(WebSettingsBoundaryInterface::class.java, converter.convertSettings(null))!!.paymentRequestEnabled)
    }
}
