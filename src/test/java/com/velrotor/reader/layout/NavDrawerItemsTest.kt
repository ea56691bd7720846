/*
 * Inflates the reader nav drawer items outside any activity layout and clicks them by calling
 * handleClick with the activity. The library item starts LibraryActivity with its item id and the
 * clear-task flag. When no one is signed in, the RSS item starts nothing and shows a login dialog
 * whose negative button opens LoginBuyActivity. When signed in without the "rss" entitlement it
 * shows a toast, and with that entitlement it opens RssActivity.
 */
package com.velrotor.reader.layout

import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import com.velrotor.reader.Application
import com.velrotor.reader.DynamicActivity
import com.velrotor.reader.R
import com.velrotor.reader.ui.LibraryActivity
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.RssActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import signin.SignInService

@RunWith(RobolectricTestRunner::class)
class NavDrawerItemsTest {

    private val activity = Robolectric.buildActivity(DynamicActivity::class.java)
        .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
    /**
     * Inflated with no parent, so the items stand alone and are driven only through handleClick.
     */
    private val drawer = LayoutInflater.from(activity).inflate(R.layout.nav_drawer_reader_items, null)

    /**
     * Each call registers a new account and signs it in, so a later call in the same test switches
     * to that account's entitlements.
     */
    private fun signIn(email: String, vararg entitlements: String) {
        SignInService.register(email, "pw", "reader", entitlements.toSet())
        runBlocking { (activity.application as Application).genericComponent.getAuthenticateManager().signIn(email, "pw") }
    }

    private fun clickRss(): Intent? {
        drawer.findViewById<NavDrawerItemRss>(R.id.nav_drawer_rss).handleClick(activity)
        // Idles the main looper so anything the click posted runs before the started activity is
        // read.
        ShadowLooper.idleMainLooper()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun libraryItemOpensItsActivityInANewTask() {
        val library = drawer.findViewById<NavDrawerItemLibrary>(R.id.nav_drawer_library)
        assertEquals("Bibliothek", library.findViewById<TextView>(R.id.nav_drawer_item_title).text)

        library.handleClick(activity)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(LibraryActivity::class.java.name, intent.component!!.className)
        assertEquals("nav_drawer_library", intent.getStringExtra("extra_nav_drawer_item_id"))
        // Masks the flags so only FLAG_ACTIVITY_CLEAR_TASK is checked, whatever other flags are
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    @Test
    fun rssItemShowsTheLoginDialogWhenSignedOut() {
        assertNull(clickRss())

        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Anmeldung erforderlich", dialog.title)
        // On the login dialog it is the negative button that leads to LoginBuyActivity, as the
        // next assertion checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(LoginBuyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun rssItemOpensForTheEntitlementAndToastsWithoutIt() {
        signIn("plain@reader.test", "epaper")
        // With only "epaper", nothing is started and the no-access toast appears.
        assertNull(clickRss())
        assertEquals("Kein Zugang zu diesem Inhalt", ShadowToast.getTextOfLatestToast())

        signIn("rss@reader.test", "rss")
        assertEquals(RssActivity::class.java.name, clickRss()!!.component!!.className)
    }
}
