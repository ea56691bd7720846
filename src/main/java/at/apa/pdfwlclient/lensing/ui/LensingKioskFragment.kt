/*
 * A kiosk fragment that shows its content through LensingKioskContentAdapter and adds a flip
 * button to the options menu. Once teasers are updated, it requests an options menu. The menu
 * inflates the flip item, sets its action view's icon and text, and forwards taps on that view to
 * onOptionsItemSelected. That method records a navigation event and opens MiteVel when the host
 * activity is a LensingKiosk.
 */
package at.apa.pdfwlclient.lensing.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R

import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.ui.kioskcontent.KioskContentAdapter
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment

class LensingKioskFragment : KioskContentFragment(){

    companion object {

        fun newInstance(args: Bundle): KioskContentFragment =
            LensingKioskFragment().apply { arguments = args }

    }

    /**
     * Assigned in onCreateOptionsMenu; reading it before then throws.
     */
    lateinit var flipMenuItem: MenuItem

    override fun updateTeasers(teasers: MutableList<Teaser>?) {
        super.updateTeasers(teasers)
        // The options menu is requested only after teasers have been set at least once.
        setHasOptionsMenu(true)
    }

    override fun createContentAdapter(provisional: ProvisionalItem): KioskContentAdapter =
        LensingKioskContentAdapter(requireActivity() as BaseActivity, provisional, null, null, null, true, null, false, null)

    /**
     * tracks a tap on the flip button
     */
    fun trackFlipNavigation(name: String) {
        val now = System.currentTimeMillis()
        TrackingUtilities.trackNavigationEvent("Flip Button", name, now)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The flip menu is inflated only into a menu with no visible items, so a menu that already
        // shows items does not get a second copy.
        if (! menu.hasVisibleItems()) {
            inflater.inflate(R.menu.flip_menu, menu)
        }

        flipMenuItem = menu.findItem(R.id.menu_flip)

        val actionView = flipMenuItem.actionView

        actionView?.let { view ->
            val image = view.findViewById<ImageView>(R.id.flip_button_vector)
            image?.let {
                it.setImageResource(R.drawable.ic_cs_live_flip)
            }
        }

        val text = actionView?.findViewById<TextView>(R.id.flip_button_text)
        text?.text = "Live News"
        // A custom action view does not send taps to onOptionsItemSelected by itself, so this
        // listener forwards them.
        actionView?.setOnClickListener { onOptionsItemSelected(flipMenuItem) }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_flip) {
            trackFlipNavigation("FlipToWeb")

            val baseActivity = activity

            if (baseActivity is LensingKiosk) {
                baseActivity.openMiteVel()
            }

            // The flip item is reported as handled even when the host activity is not a
            // LensingKiosk and nothing is opened.
            return true
        } else {
            false
        }
    }

}
