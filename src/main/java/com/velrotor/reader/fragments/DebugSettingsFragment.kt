/*
 * Holds a volatile-resources helper, app preferences and a sign-in manager, all taken from the
 * app's shared component while attaching. The shown code never reads them.
 */
package com.velrotor.reader.fragments

import android.content.Context
import androidx.fragment.app.Fragment
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.utils.VolatileResources
import com.velrotor.reader.core.di.app.GenericComponentWrapper

class DebugSettingsFragment : Fragment() {

    lateinit var volatileResources: VolatileResources
    lateinit var appPrefs: AppPrefs
    lateinit var authenticateManager: AuthenticateManager

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the lateinit fields are already set during the
        // base attach and everything after it. Reading one before this line throws
        // UninitializedPropertyAccessException.
        GenericComponentWrapper.getComponent(requireActivity().application).injectDebugSettingsFragment(this)
        super.onAttach(context)
    }
}
