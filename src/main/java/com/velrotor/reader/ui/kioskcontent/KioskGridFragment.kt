package com.velrotor.reader.ui.kioskcontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.loadImage
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import java.util.Calendar
import kotlinx.coroutines.runBlocking

open class KioskGridFragment : BaseFragment() {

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

    /** The issues of the picked year (or day) once one is picked; before that all of them. */
    private var shown: List<ProvisionalItem>? = null

    fun selectDate(calendar: Calendar, exact: Boolean) {
        selectedDate = calendar.clone() as Calendar
        exactDate = exact
        shown = provisionals.filter { item ->
            val date = (calendar.clone() as Calendar).apply { time = item.publicationDate }
            date[Calendar.YEAR] == calendar[Calendar.YEAR] && (!exact || date[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR])
        }
        (view as? RecyclerView)?.adapter = IssueAdapter(shown!!)
    }

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(requireActivity().application).injectKioskGridFragment(this)
    }

    /** The issues of the kiosk, shown as a grid of covers; a tap opens or downloads one. */
    @Suppress("UNCHECKED_CAST")
    val provisionals: List<ProvisionalItem>
        get() = requireArguments().getSerializable(KioskContentFragment.ARG_PROVISIONALS) as List<ProvisionalItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(inflater.context, 2)
            adapter = IssueAdapter(shown ?: provisionals)
        }

    private inner class IssueAdapter(private val items: List<ProvisionalItem>) : RecyclerView.Adapter<CoverImageCardViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CoverImageCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.kiosk_cover_image_card, parent, false))

        override fun onBindViewHolder(holder: CoverImageCardViewHolder, position: Int) {
            val item = items[position]
            holder.titleView.text = item.titleWithNoDate
            holder.dateView.text = DateHelper.formatDate(item.publicationDate, getString(R.string.cover_card_date))
            item.largestFrontPage?.let { holder.frontPageImage.loadImage(it.url, it.width, it.height) }
            holder.rootLayout.setOnClickListener { (requireActivity() as BaseActivity).openOrStartDownload(item, null, false, 0, true) }
        }
    }
}
