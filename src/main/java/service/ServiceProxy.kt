/*
 * Pairs any binder with DESCRIPTOR, the interface token that the receiving side checks.
 */
package service

import android.os.IBinder
import binder.BaseBinderProxy

class ServiceProxy(remote: IBinder) : BaseBinderProxy(remote, DESCRIPTOR) {
    companion object {
        const val DESCRIPTOR = "service.IService"
    }
}
