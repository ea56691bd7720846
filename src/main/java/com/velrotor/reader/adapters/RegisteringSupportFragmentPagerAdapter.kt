/*
 * Records each fragment the pager instantiates under its position and drops it when the pager
 * destroys that position. As a result, getRegisteredFragment reaches only fragments the pager
 * currently holds.
 */
package com.velrotor.reader.adapters

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * A pager adapter that keeps the fragments it has made, by position, while they are attached.
 */
abstract class RegisteringSupportFragmentPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val registeredFragments = SparseArray<Fragment>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The entry is removed before the superclass tears the fragment down, so the map never
        // hands out a fragment that is being destroyed.
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * Returns null for any position that is not currently instantiated.
     */
    fun getRegisteredFragment(position: Int): Fragment? = registeredFragments.get(position)
}
