/*
 * The ID is a UUID string; lazy's default locking makes concurrent first reads agree on one value.
 */
package localid

import java.util.UUID
import java.util.concurrent.ExecutorService

/** Gives the app set ID made on this device: a random ID made once and then kept. */
class LocalIdProvider(@JvmField val executor: ExecutorService) {
    val localId: String by lazy { UUID.randomUUID().toString() }
}
