/*
 * Orders items by published in descending order, largest value first, by passing right before left
 * to compareValues.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import at.apa.pdfwlclient.lensing.miteVel.MiteVel

class PublishedComparator : Comparator<MiteVel> {
    override fun compare(left: MiteVel, right: MiteVel): Int {
        return compareValues(right.published, left.published)
    }
}
