/*
 * Orders comparables by their own compareTo, and reversed() returns the reverse singleton instead
 * of a wrapper.
 */
package app.ordering

internal object NaturalOrderComparator : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrderComparator
    }
}
