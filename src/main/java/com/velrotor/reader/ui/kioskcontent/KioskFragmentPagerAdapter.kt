/*
 * Holds the issue set given by setProvisional and shows no pages until that set has items, then
 * exactly two. Page 0 is a KioskContentFragment from the overridable createContentFragment, and
 * page 1 comes from the activity's grid factory. Both receive the same arguments, built fresh for
 * each call.
 */
package com.velrotor.reader.ui.kioskcontent

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.ui.KioskActivity

/**
 * The kiosk's pages once its issues are known: the newest issue's cards ("Heute"), then the grid
 * of all issues that the activity makes.
 */
open class KioskFragmentPagerAdapter(
    fragmentManager: FragmentManager,
    private val arguments: KioskActivity.KioskFragmentPagerAdapterArguments
) : KioskFragmentAdapter(fragmentManager) {

    private var provisional: ProvisionalKt? = null

    fun setProvisional(provisional: ProvisionalKt) {
        this.provisional = provisional
        // Makes the pager re-read getCount, so the page count moves from 0 to 2.
        notifyDataSetChanged()
    }

    private fun pageArguments(): Bundle = Bundle().apply {
        // Reached only through getItem, which the pager calls while getCount is 2, so the set
        // exists and has at least one item.
        val items = provisional!!.items
        putSerializable(KioskContentFragment.ARG_PROVISIONAL, items.first())
        // The whole list of supplement issues is copied into an ArrayList, which is Serializable.
        putSerializable(KioskContentFragment.ARG_PROVISIONALS, ArrayList(items))
    }

    open fun createContentFragment(args: Bundle): KioskContentFragment = KioskContentFragment().apply { arguments = args }

    override fun getCount(): Int = if (provisional?.items.isNullOrEmpty()) 0 else 2

    override fun getItem(position: Int): Fragment =
        if (position == 0) createContentFragment(pageArguments()) else arguments.createGridFragment(pageArguments())

    /**
     * pageTitles needs an entry for each of the two positions.
     */
    override fun getPageTitle(position: Int): CharSequence = arguments.pageTitles[position]
}
