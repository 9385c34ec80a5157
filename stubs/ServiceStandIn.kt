// Stand-in for the Play services service that receives the one-way request: a local Binder that
// checks the interface token and reads the presence flag and the options of transaction 1.
package stubs

import android.os.Binder
import android.os.Parcel
import service.ServiceProxy

class ServiceStandIn : Binder() {
    @Volatile var flag = -1
    @Volatile var optionsCode: Int? = null

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 1) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(ServiceProxy.DESCRIPTOR)
        // Only records the request; the real service would act on it.
        flag = data.readInt()
        optionsCode = if (flag == 1) data.readInt() else null
        return true
    }
}
