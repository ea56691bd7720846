/*
 * Overrides the drawer's app-link action so the item opens WKioskActivity from the stored context,
 * with a plain intent and no extra flags.
 */
package at.apa.pdfwlclient.lensing

import android.content.Context
import android.content.Intent
import android.util.AttributeSet

import at.apa.pdfwlclient.lensing.sollazo.WKioskActivity

import com.velrotor.reader.layout.NavDrawerItemAppLink

class LensingNavDrawerItemAppLink(context: Context, attrs: AttributeSet) : NavDrawerItemAppLink(context, attrs) {
    override fun openAppLink() {
        mContext.startActivity(Intent(mContext, WKioskActivity::class.java))
    }
}
