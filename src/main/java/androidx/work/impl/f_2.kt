package androidx.work.impl

/** The WebView start-up callback; [b] is the listener that receives the result. */
class f_2(@JvmField val b: Any?)
