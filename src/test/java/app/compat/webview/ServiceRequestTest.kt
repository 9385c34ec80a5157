/*
 * Sends CompatWrapper requests through a ServiceClient to a local ServiceStandIn binder and reads
 * what arrived. create(5) writes presence flag 1 and then options code 5, kind 15 writes flag 0
 * and no options, and each completes the task successfully.
 */
package app.compat.webview

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import service.ServiceClient
import stubs.ServiceStandIn
import taskcore.CompletionSource

@RunWith(RobolectricTestRunner::class)
class ServiceRequestTest {
    private val service = ServiceStandIn()
    private val completion = CompletionSource()

    @Test
    fun createSendsTheOptionsOfItsCode() {
        CompatWrapper.create(5).accept(ServiceClient(service), completion)
        assertEquals(1, service.flag)
        assertEquals(5, service.optionsCode)
        assertTrue(completion.task.isSuccessful())
    }

    @Test
    fun kind15SendsNoOptions() {
        CompatWrapper(15).accept(ServiceClient(service), completion)
        assertEquals(0, service.flag)
        assertNull(service.optionsCode)
        assertTrue(completion.task.isSuccessful())
    }
}
