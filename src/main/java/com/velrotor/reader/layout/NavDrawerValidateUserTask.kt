/*
 * Validates the user before a nav drawer item opens its activity, running in the activity's
 * lifecycle coroutine scope. On success the item's activity is launched. On any exception the
 * error is logged and reported on the main thread. Progress is hidden in every case.
 */
package com.velrotor.reader.layout

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.authenticate.ValidationSource
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NavDrawerValidateUserTask {
    companion object {
        /**
         * JvmOverloads also gives Java callers an overload without the validation source.
         */
        @JvmOverloads
        fun validateUser(authenticateManager: AuthenticateManager, activity: BaseActivity, navDrawerItem: NavDrawerItemLayout, validateSource: ValidationSource? = null) {
            activity.lifecycleScope.launch {
                try {
                    // A null source passes a null id, and launchActivity runs only if validate
                    // returns without throwing.
                    authenticateManager.validate(validateSource?.sourceId())
                    navDrawerItem.launchActivity()
                } catch (exception: Exception) {
                    Logging.error(this, "Validate user failed on navDrawer click", exception)
                    handleValidateUserError(exception, activity, navDrawerItem)
                } finally {
                    // Progress is hidden on the main thread whatever the outcome
                    withContext(Dispatchers.Main) {
                        activity.showProgress(false)
                    }
                }
            }
        }

        private suspend fun handleValidateUserError(
            exception: Exception,
            activity: BaseActivity,
            navDrawerItem: NavDrawerItemLayout
        ) {
            withContext(Dispatchers.Main) {
                // An authentication failure with a message shows that message as a toast, while
                // one with a null or empty message opens the login dialog.
                if (exception is AuthenticationException) {
                    if (!exception.message.isNullOrEmpty()) {
                        Toast.makeText(activity, exception.message, Toast.LENGTH_LONG).show()
                    } else {
                        navDrawerItem.showLoginDialog()
                    }
                }else {
                    Toast.makeText(activity, exception.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
