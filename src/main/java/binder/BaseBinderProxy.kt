package binder

import android.os.IBinder

/** Sends calls to [remote], which serves the interface named [descriptor]. */
open class BaseBinderProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String)
