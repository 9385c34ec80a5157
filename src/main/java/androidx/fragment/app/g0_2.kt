package androidx.fragment.app

/** Thrown for a value of no known type. */
class g0_2 : IllegalStateException()
