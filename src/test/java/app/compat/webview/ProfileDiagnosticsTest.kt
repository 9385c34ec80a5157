/*
 * Checks how CompatWrapper kind 1 reports profile-installer diagnostics. Each call logs under the
 * ProfileInstaller tag. reportResult, called inside a ProfileInstallReceiver's onReceive, sets the
 * result code of the ordered broadcast being handled. report sets that up with a registered
 * installer and a final receiver that reads the code.
 */
package app.compat.webview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.util.Log
import androidx.profileinstaller.ProfileInstallReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ProfileDiagnosticsTest {
    /** Reports [code] while it handles an ordered broadcast; gives the broadcast's final result code. */
    private fun report(code: Int, data: Any?): Int {
        val context = RuntimeEnvironment.getApplication()
        val installer = object : ProfileInstallReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                CompatWrapper(1, this).reportResult(code, data)
            }
        }
        context.registerReceiver(installer, IntentFilter("profiles.INSTALL"), Context.RECEIVER_EXPORTED)
        // The value stays -1 if the final receiver never runs, so a missed delivery cannot pass as
        // a code.
        var finalCode = -1
        val last = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finalCode = resultCode
            }
        }
        context.sendOrderedBroadcast(Intent("profiles.INSTALL"), null, last, null, 0, null, null)
        // Broadcasts are delivered on the main looper, so idling it runs both receivers before
        // finalCode is read.
        shadowOf(Looper.getMainLooper()).idle()
        context.unregisterReceiver(installer)
        return finalCode
    }

    private fun lastLog() = ShadowLog.getLogsForTag("ProfileInstaller").last()

    @Test
    fun resultCodeReachesTheBroadcast() {
        CompatWrapper(1, null).logCompressed()
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", lastLog().msg)
        assertEquals(2, report(2, null))
        assertEquals("RESULT_ALREADY_INSTALLED", lastLog().msg)
    }

    @Test
    fun errorsLogTheirThrowableAndUnknownCodesAnEmptyMessage() {
        val failure = java.io.IOException("disk")
        // Code 7 with an IOException logs at error level with that exception attached, while an
        // unlisted code such as 42 still sets the result but logs an empty message.
        assertEquals(7, report(7, failure))
        assertEquals(Log.ERROR, lastLog().type)
        assertEquals("RESULT_IO_EXCEPTION", lastLog().msg)
        assertSame(failure, lastLog().throwable)
        assertEquals(42, report(42, null))
        assertEquals("", lastLog().msg)
    }
}
