/*
 * Wraps a list of MiteVel records under the property results.
 */
package at.apa.pdfwlclient.lensing.miteVel

import androidx.annotation.Keep

@Keep
data class MiteVelResponse(
        val results: List<MiteVel>)
