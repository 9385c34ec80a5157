/*
 * Every state carries a version; UninitializedState is one shared instance at version 0, because
 * its constructor is private.
 */
package store

abstract class StoreState(@JvmField val version: Int)

class DataState(version: Int) : StoreState(version)

class ReadErrorState(version: Int) : StoreState(version)

class FinalState(version: Int) : StoreState(version)

class UninitializedState private constructor() : StoreState(0) {
    companion object {
        @JvmField val instance = UninitializedState()
    }
}
