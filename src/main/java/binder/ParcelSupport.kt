package binder

object ParcelSupport {
    @JvmField val marker = Any()
}
