package com.google.android.gms.tasks

/** The app's task: [c] tells whether it succeeded, [a] gives the exception it failed with. */
abstract class Task<T> {
    abstract fun c(): Boolean

    abstract fun a(): Exception?
}
