package androidx.work.impl

/** The WebView start-up callback; [listener] receives the result. */
class StartUpCallback(@JvmField val listener: Any?)
