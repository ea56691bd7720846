/*
 * Exercises YearPickerDialogFragment with a KioskGridFragment as its target, and the
 * EasterEggDialog. The picker's year range is bounded by the years of the two dates it is given. A
 * picked year changes the grid's selectedDate only once a user with "epaper" is signed in. The new
 * date is 1 January of that year, but a date before the range start comes back as that start. The
 * egg dialog must show an image with a drawable and an OK button.
 */
package com.velrotor.reader.fragments.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.NumberPicker
import com.velrotor.reader.Application
import com.velrotor.reader.DynamicActivity
import android.os.Bundle
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import signin.SignInService

@RunWith(RobolectricTestRunner::class)
class ReaderDialogsTest {

    private val activity = Robolectric.buildActivity(DynamicActivity::class.java)
        .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()

    private fun pickYear(grid: KioskGridFragment, year: Int) {
        val picker = YearPickerDialogFragment()
        // The grid is set as the target fragment, which is where the picked year is delivered.
        picker.setTargetFragment(grid, 0)
        picker.setDateRange(GregorianCalendar(2019, Calendar.MARCH, 15).time, GregorianCalendar(2024, Calendar.JUNE, 1).time)
        picker.show(activity.supportFragmentManager, "year")
        // Runs the show transaction now, so the dialog exists before the latest one is read.
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val years = shadowOf(dialog).view as NumberPicker
        // The range 2019 to 2024 comes from the years of 15 March 2019 and 1 June 2024.
        assertEquals(2019 to 2024, years.minValue to years.maxValue)
        years.value = year
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles the main looper so callbacks posted by the button click run before the caller
        // asserts.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun pickedYearReachesSelectDateOnlyWithASubscription() {
        // The grid gets an empty list of provisionals as its required argument.
        val grid = KioskGridFragment().apply { arguments = Bundle().apply { putSerializable(KioskContentFragment.ARG_PROVISIONALS, ArrayList<ProvisionalItem>()) } }
        activity.supportFragmentManager.beginTransaction().add(grid, "grid").commitNow()
        val before = grid.selectedDate
        pickYear(grid, 2021)
        // Compares identity: while signed out, selectedDate is not even replaced with a new
        // object.
        assertTrue(before === grid.selectedDate)

        SignInService.register("year@reader.test", "pw", "reader", setOf("epaper"))
        runBlocking { (activity.application as Application).genericComponent.getAuthenticateManager().signIn("year@reader.test", "pw") }
        pickYear(grid, 2021)
        assertEquals(listOf(2021, Calendar.JANUARY, 1), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH).map { grid.selectedDate.get(it) })
        pickYear(grid, 2019)
        // Picking 2019 would give 1 January 2019, which lies before the range start, so the result
        // is 15 March 2019.
        assertEquals(listOf(2019, Calendar.MARCH, 15), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH).map { grid.selectedDate.get(it) })
    }

    @Test
    @Suppress("DEPRECATION")
    fun easterEggShowsItsAnimationWithAnOkButton() {
        // EasterEggDialog is shown through the platform fragment manager, which is why the
        // deprecation warning is suppressed.
        EasterEggDialog().show(activity.fragmentManager, "egg")
        activity.fragmentManager.executePendingTransactions()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertNotNull((shadowOf(dialog).view as ImageView).drawable)
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }
}
