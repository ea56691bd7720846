package com.velrotor.reader.ui.kioskcontent

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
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
import com.velrotor.reader.fragments.dialogs.YearPickerDialogFragment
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.kiosk_grid_menu, menu)
    }

    /** A year or a day picked over the range of the grid's issues narrows the grid (see [selectDate]). */
    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.menu_select_year && item.itemId != R.id.menu_select_date) return super.onOptionsItemSelected(item)
        val minDate = provisionals.minOf { it.publicationDate }
        val maxDate = provisionals.maxOf { it.publicationDate }
        val picker = YearPickerDialogFragment().apply {
            setTargetFragment(this@KioskGridFragment, 0)
            setDateRange(minDate, maxDate)
        }
        if (item.itemId == R.id.menu_select_year) {
            picker.show(parentFragmentManager, "year_picker")
        } else {
            // The picker hears the day. It is attached for its message on a day out of range, but
            // held at CREATED, before its dialog is made, so that its year dialog does not show.
            parentFragmentManager.beginTransaction().add(picker, "date_picker")
                .setMaxLifecycle(picker, Lifecycle.State.CREATED).commitNow()
            DatePickerDialog(requireContext(), picker, selectedDate[Calendar.YEAR], selectedDate[Calendar.MONTH], selectedDate[Calendar.DAY_OF_MONTH]).apply {
                datePicker.minDate = minDate.time
                datePicker.maxDate = maxDate.time
                setOnDismissListener { parentFragmentManager.beginTransaction().remove(picker).commit() }
            }.show()
        }
        return true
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
