/*
 * Checks that the two shared comparators sort [3, 1, 2] ascending and descending, and that
 * reversing either one gives back the other instance itself.
 */
package app.ordering

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class OrderingTest {

    /**
     * The cast fits the Ints to the comparators' element type.
     */
    @Suppress("UNCHECKED_CAST")
    private val values = listOf(3, 1, 2) as List<Comparable<Any>>

    @Test
    fun naturalAndReverseOrderSortAndReverseIntoEachOther() {
        assertEquals(listOf(1, 2, 3), values.sortedWith(NaturalOrderComparator))
        assertEquals(listOf(3, 2, 1), values.sortedWith(ReverseOrderComparator))
        assertSame(ReverseOrderComparator, NaturalOrderComparator.reversed())
        assertSame(NaturalOrderComparator, ReverseOrderComparator.reversed())
    }
}
