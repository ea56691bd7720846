/*
 * Validates the current user for the RSS source before an RSS card opens, on a coroutine tied to
 * the activity's lifecycle. validateUserRssCard launches the work and calls openRssCard on the
 * click listener only when validation returns without throwing. Any failure is logged and passed
 * to showErrorToast on the main thread, and setSpinnerCoroutine runs last to hide the progress
 * indicator.
 */
package com.velrotor.reader.ui

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.authenticate.ValidationSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OpenRssCardValidateUser {
    companion object {

        /**
         * Switches to the main dispatcher because showProgress works on the UI, and passes false
         * to hide the indicator.
         */
        private suspend fun setSpinnerCoroutine(baseActivity: BaseActivity) {
            withContext(Dispatchers.Main) {
                baseActivity.showProgress(false)
            }
        }
        /**
         * Picks between a toast and the listener's failure callback. An AuthenticationException
         * with a non-empty message shows that message, one with a null or empty message calls
         * onAuthenticationFailed instead, and any other exception shows its own message.
         */
        private suspend fun showErrorToast(
            e: Exception,
            activity: BaseActivity,
            clickListener: RssCardHelper<RssCardViewHolder>.RssClickListener
        ) {
            withContext(Dispatchers.Main) {
                if (e is AuthenticationException) {
                    if ((e.message?.isNotEmpty() == true)) {
                        Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
                    } else {
                        clickListener.onAuthenticationFailed()
                    }
                } else {
                    Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }

        fun validateUserRssCard(
            authenticateManager: AuthenticateManager,
            click: View.OnClickListener,
            activity: BaseActivity,
        ) {
            // The cast runs before anything is launched, so a click that is not this helper's
            // RssClickListener throws ClassCastException at the call site.
            val ClickEvent =
                click as RssCardHelper<RssCardViewHolder>.RssClickListener
            val crScope = activity.lifecycleScope
            // Runs bound to the activity's lifecycle; the spinner is hidden whatever the outcome
            crScope.launch {
                try {
                    // Any exception from validate skips openRssCard and goes straight to the catch
                    // block.
                    authenticateManager.validate(ValidationSource.Rss.sourceId())
                    ClickEvent.openRssCard()
                } catch (ex: Exception) {
                    Logging.error(this, "Validate user failed on rssCardHelper click", ex)
                    showErrorToast(ex, activity, ClickEvent)
                } finally {
                    setSpinnerCoroutine(activity)
                }
            }
        }
    }
}
