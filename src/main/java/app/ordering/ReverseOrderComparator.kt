/*
 * Orders comparables descending by swapping compareTo's arguments, and reversed() returns the
 * natural-order singleton.
 */
package app.ordering

internal object ReverseOrderComparator : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrderComparator
    }
}
