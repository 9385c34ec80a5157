/*
 * A client holding only its LocalIdProvider, fixed at construction.
 */
package appset

import localid.LocalIdProvider

class AppSetIdClient(@JvmField val localProvider: LocalIdProvider)
