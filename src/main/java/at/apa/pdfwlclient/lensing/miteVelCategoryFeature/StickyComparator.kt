/*
 * Orders items by sticky in descending order, largest value first, by passing right before left to
 * compareValues.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import at.apa.pdfwlclient.lensing.miteVel.MiteVel

class StickyComparator : Comparator<MiteVel> {
    override fun compare(left: MiteVel, right: MiteVel): Int {
        return compareValues(right.sticky, left.sticky)
    }
}
