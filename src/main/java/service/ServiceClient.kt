/*
 * Each getServiceProxy call wraps the same binder in a new ServiceProxy.
 */
package service

import android.os.IBinder
import gmsclient.BaseServiceClient

/** The client of the service whose binder is [binder]. */
class ServiceClient(private val binder: IBinder) : BaseServiceClient() {
    override fun getServiceProxy(): Any = ServiceProxy(binder)
}
