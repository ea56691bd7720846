/*
 * Lets the user pick a year between the years of two dates set by setDateRange, then passes a
 * matching Calendar to a KioskGridFragment target that has a valid subscription. The bounds
 * survive recreation through onSaveInstanceState and are read back in onCreateDialog. The fragment
 * also acts as a DatePickerDialog listener, forwarding a full date only when it lies within the
 * same bounds.
 */
package com.velrotor.reader.fragments.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.velrotor.reader.R
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class YearPickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private val minDateKey = "restore_min_date"
    private val maxDateKey = "restore_max_date"

    private var dialog: AlertDialog? = null
    private var minDate: Date? = null
    private var maxDate: Date? = null

    private var calendar: Calendar = Calendar.getInstance()

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.year_picker, null) as NumberPicker

        // Restored bounds replace any set earlier. On first creation setDateRange must already
        // have run, or the !! below throws.
        savedInstanceState?.let {
            minDate = it.getSerializable(minDateKey) as Date
            maxDate = it.getSerializable(maxDateKey) as Date
        }

        // Years are read in this fixed zone, so a bound near midnight on New Year maps to the year
        // it has in that zone.
        calendar.timeZone = TimeZone.getTimeZone("Europe/Copenhagen")
        calendar.time = maxDate!!
        view.maxValue = calendar.get(Calendar.YEAR)
        view.value = calendar.get(Calendar.YEAR)
        // The calendar is left at minDate, which the OK handler relies on.
        calendar.time = minDate!!
        view.minValue = calendar.get(Calendar.YEAR)

        dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.select_year)
                .setView(view)
                .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int ->
                    if (view.value == calendar.get(Calendar.YEAR)) {
                        calendar.time = minDate
                    } else {
                        calendar.set(view.value, Calendar.JANUARY, 1, 0, 0, 0)
                    }
                    val fragment = targetFragment
                    if (fragment is KioskGridFragment) {
                        if (fragment.isSubscriptionValid) {
                            fragment.selectDate(calendar, false)
                        }
                    }
                }
                .setNegativeButton(R.string.cancel) { _: DialogInterface, _: Int -> }
                .create()

        return dialog as AlertDialog
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        // Only the year, month and day change, so the time of day already in the calendar is kept;
        // both bounds are inclusive.
        calendar[year, month] = day

        if (maxDate!!.time >= calendar.time.time && minDate!!.time <= calendar.time.time) {
            val fragment = targetFragment
            if (fragment is KioskGridFragment) {
                if (fragment.isSubscriptionValid) {
                    fragment.selectDate(calendar, true)
                    // Save the currently selected date
                    fragment.selectedDate[year, month] = day
                }
            }
        } else {
            Toast.makeText(context, R.string.date_out_of_range, Toast.LENGTH_LONG).show()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(minDateKey, minDate)
        outState.putSerializable(maxDateKey, maxDate)
    }

    fun setDateRange(minDate: Date, maxDate: Date) {
        this.minDate = minDate
        this.maxDate = maxDate
    }
}
