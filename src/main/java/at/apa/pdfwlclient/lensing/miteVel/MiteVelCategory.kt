/*
 * Pairs a category name with a guid and a date, all as plain strings.
 */
package at.apa.pdfwlclient.lensing.miteVel

import androidx.annotation.Keep

@Keep
data class MiteVelCategory(
        val guid: String,
        val category: String,
        val date: String)
