/*
 * The outcome is read only through these two queries; subclasses choose how it is stored.
 */
package com.google.android.gms.tasks

/** The app's task: it tells whether it succeeded, and gives the exception it failed with. */
abstract class Task<T> {
    abstract fun isSuccessful(): Boolean

    abstract fun getException(): Exception?
}
