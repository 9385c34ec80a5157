/*
 * Covers three CompatWrapper kinds: 2 builds headers, 8 merges store states in an atomic cell, and
 * 3 forwards to an inner StateStore.
 */
package app.compat.webview

import coroutines.ContinuationRef
import flowinternal.NullSymbol
import flows.AtomicStateFlow
import flows.ValueFlow
import functions.BinaryFunction
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import store.DataState
import store.FinalState
import store.ReadErrorState
import store.StateStore
import store.StoreState
import store.UninitializedState

@RunWith(RobolectricTestRunner::class)
class HeadersAndStoreTest {
    @Test
    fun headersTrimValuesAndRemoveEveryPairIgnoringCase() {
        val headers = CompatWrapper(2)
        headers.addHeader("A", " 1 ")
        headers.addHeader("a", "2")
        headers.addHeader(" B ", "\t3 ")
        headers.removeHeader("a")
        // The adds give A/1, a/2 and " B "/3, with values trimmed but names left as they are;
        // removing "a" drops both of the first pairs whatever their case.
        assertArrayEquals(arrayOf(" B ", "3"), headers.build().namesAndValues)
    }

    @Test
    fun mergeStateFollowsItsRules() {
        val cell = CompatWrapper(8)
        assertSame(UninitializedState.instance, cell.getCurrentValue())
        val error = ReadErrorState(5)
        cell.mergeState(error)
        assertSame(error, cell.getCurrentValue())
        val three = DataState(3)
        cell.mergeState(three) // a read error is replaced, even by a lower version
        // An equal version does not replace the held DataState, so three stays the same object.
        cell.mergeState(DataState(3))
        assertSame(three, cell.getCurrentValue())
        val four = DataState(4)
        cell.mergeState(four)
        assertSame(four, cell.getCurrentValue())
        val final = FinalState(5)
        cell.mergeState(final)
        // Once a FinalState is held, even a higher-version DataState is ignored.
        cell.mergeState(DataState(9))
        assertSame(final, cell.getCurrentValue())
    }

    @Test
    fun storedNullReadsAsNullAndIsReplaced() {
        // Seeding the flow with the marker sets up a stored null.
        val cell = CompatWrapper(8, AtomicStateFlow(NullSymbol.marker))
        assertNull(cell.getCurrentValue())
        val one = DataState(1)
        cell.mergeState(one)
        assertSame(one, cell.getCurrentValue())
    }

    @Test(expected = NoWhenBranchMatchedException::class)
    fun mergeStateRejectsAStateOfNoKnownType() {
        val cell = CompatWrapper(8)
        // An anonymous StoreState subclass is none of the known kinds, so one of these merges must
        // throw NoWhenBranchMatchedException.
        cell.mergeState(object : StoreState(1) {})
        cell.mergeState(DataState(2))
    }

    @Test
    fun updateHandsTheTransformToTheInnerStore() {
        val flow = object : ValueFlow {}
        val inner = object : StateStore {
            override fun update(transform: BinaryFunction, continuation: ContinuationRef) =
                "stored " + transform.invoke("old", continuation)

            override fun getData() = flow
        }
        val store = CompatWrapper(3, inner)
        // The transform turns "old" into "new old" and the inner store adds "stored ", so the
        // result shows the wrapper passed the transform through untouched.
        assertEquals("stored new old", store.update({ data, _ -> "new $data" }, object : ContinuationRef {}))
        assertSame(flow, store.getData())
    }
}
