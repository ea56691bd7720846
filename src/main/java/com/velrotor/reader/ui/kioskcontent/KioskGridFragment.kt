package com.velrotor.reader.ui.kioskcontent

import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import java.util.Calendar
import kotlinx.coroutines.runBlocking

class KioskGridFragment : BaseFragment() {

    lateinit var kioskRepository: KioskRepository

    /** The archive date the kiosk shows; exactDate is false when only its year was picked. */
    var selectedDate: Calendar = Calendar.getInstance()
    var exactDate = false
        private set

    /** True while the signed-in user holds the ePaper entitlement. */
    val isSubscriptionValid: Boolean
        get() = runCatching {
            runBlocking {
                GenericComponentWrapper.getComponent(requireActivity().application).getAuthenticateManager()
                    .validate(AuthenticateManager.EPAPER)
            }
        }.isSuccess

    fun selectDate(calendar: Calendar, exact: Boolean) {
        selectedDate = calendar.clone() as Calendar
        exactDate = exact
    }

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(requireActivity().application).injectKioskGridFragment(this)
    }
}
