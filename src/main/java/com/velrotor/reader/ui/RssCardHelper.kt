/*
 * The click listener shows progress, fetches the sign-in manager from the app's component, and
 * passes it, itself and the activity to OpenRssCardValidateUser. That validator can call back
 * openRssCard, which starts RssActivity, or onAuthenticationFailed, which starts LoginBuyActivity.
 */
package com.velrotor.reader.ui

import android.content.Intent
import android.view.View
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder

/**
 * The kiosk's RSS card: a tap checks the RSS entitlement, then opens the RSS screen.
 */
class RssCardHelper<VH : RssCardViewHolder>(private val activity: BaseActivity) {

    inner class RssClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            activity.showProgress(true)
            // Fetched from the component on each tap rather than stored in the helper.
            val authenticateManager = GenericComponentWrapper.getComponent(activity.application).getAuthenticateManager()
            OpenRssCardValidateUser.validateUserRssCard(authenticateManager, this, activity)
        }

        fun openRssCard() {
            activity.startActivity(Intent(activity, RssActivity::class.java))
        }

        fun onAuthenticationFailed() {
            activity.startActivity(Intent(activity, LoginBuyActivity::class.java))
        }
    }
}
