/*
 * A page listing item titles. The items travel in the arguments bundle, put there by newInstance
 * and read back on every access to items.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.FullRSS

/**
 * One page of the RSS screen: the titles of its items.
 */
class RssContentFragment : Fragment() {

    /**
     * Reads the bundle on each access. It throws if the fragment has no arguments, for example
     * when it was not made through newInstance.
     */
    @Suppress("UNCHECKED_CAST")
    val items: List<FullRSS>
        get() = requireArguments().getSerializable(ARG_ITEMS) as List<FullRSS>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext()).apply {
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, items.map { it.title })
        }

    companion object {
        private const val ARG_ITEMS = "rss_items"

        fun newInstance(items: List<FullRSS>): Fragment = RssContentFragment().apply {
            // Wrapped in an ArrayList, which is Serializable, so any List can go into the bundle.
            arguments = Bundle().apply { putSerializable(ARG_ITEMS, ArrayList(items)) }
        }
    }
}
