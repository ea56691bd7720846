/*
 * Shows the news items of one category in a RecyclerView, with breaking items moved to the top
 * and, on tablets, stretched across the whole grid row. When the view is created, the fragment
 * reads its category argument, asks the view model to load that category from the database and
 * observes the view model's LiveData. Each emission goes through bindNews, which reorders the
 * list, picks a layout manager and hands a copy to the adapter. A swipe-to-refresh first fetches
 * the feed through the repository and then reloads the category from the database. The fragment
 * also acts as the adapter's title formatter, building styled titles.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.mitevel.LensingComponentHolder

import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R

import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.utils.Screen

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MiteVelCategoryFragment : BaseFragment(), MiteVelAdapter.TitleFormatter {

    override fun formatTitle(
        titleBoldPartString: String,
        titleRegularPartString: String,
        rnString: String
    ): SpannableString {
        // The flavor color comes from the app-wide resources, so every title's location chip gets
        // the same highlight.
        val bgColor = ContextHolder.getInstance().appResources.getColor(R.color.flavor_color)
        val bgSpan = BackgroundColorSpan(bgColor)

        return applyCustomFormatting(
                titleBoldPartString,
                titleRegularPartString,
                rnString,
                bgSpan
            )
    }

    private fun applyCustomFormatting(
        boldPart: String,
        regularPart: String,
        location: String,
        bgSpan: BackgroundColorSpan
    ): SpannableString {
        // The location starts after one space. For bold "Ab", regular "cd" and location "X", the
        // text is "Abcd X": the bold span covers 0..2 and the location spans cover 5..6 (6 − 1).
        val text = "$boldPart$regularPart $location"
        val spannable = SpannableString(text)
        // A single empty state set matches every view state, so the color applies regardless of
        // pressed or selected state.
        val boldColors = ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#000000")))
        val locationColors = ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#FFFFFF")))
        // Passing -1 as the size leaves the text size unchanged, so only the weight and color
        // change.
        val boldStyle = TextAppearanceSpan(null, Typeface.BOLD, -1, boldColors, null)
        val locationStyle = TextAppearanceSpan(null, Typeface.BOLD, -1, locationColors, null)
        spannable.setSpan(boldStyle, 0, boldPart.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(null, (text.length - location.length), text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The background and the white bold style cover the same range, so the location reads as
        // white text on the flavor color.
        spannable.setSpan(bgSpan, (text.length - location.length), text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(locationStyle, (text.length - location.length), text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    @Inject
    lateinit var miteVelRepository: MiteVelRepository

    /**
     * This must be assigned before the view model is first read, because the lazy initializer
     * below passes it to createViewModel.
     */
    lateinit var category: String

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    /**
     * Created on first access, which happens in onCreateView right after the category is assigned;
     * an earlier access would throw, because the lateinit category is still unset.
     */
    private val viewModel: MiteVelCategoryViewModel by lazy {
        createViewModel(category, MiteVelCategoryViewModel::class.java)
    }

    companion object {
        /**
         * The "category" key must match the one read back in onCreateView.
         */
        fun newInstance(category: String): MiteVelCategoryFragment {
            return MiteVelCategoryFragment().also {
                it.arguments = Bundle().apply{
                    putString("category", category)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.live_news_fragment_layout, container, false)

        // A missing argument gives an empty category rather than null.
        category = arguments?.getString("category", "") ?: "";
        viewModel.getMiteVelFromDb(category);

        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_live_news)

        recyclerView.isNestedScrollingEnabled = false

        val adapter = MiteVelAdapter(view.context, authenticateManager, this)
        recyclerView.adapter = adapter

        // Bound to the view's lifecycle, so updates stop when the view is destroyed, even if the
        // fragment itself lives on.
        viewModel.miteVelLiveData.observe(viewLifecycleOwner) {
            bindNews(recyclerView, adapter, it)
        }

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.srl_live_news)

        swipeRefreshLayout.setOnRefreshListener {
            onSwipeRefresh(swipeRefreshLayout)
        }

        return view
    }

    private fun bindNews(recyclerView: RecyclerView, adapter: MiteVelAdapter, listMiteVel: List<MiteVel>?) {
        listMiteVel?.let { list ->
            val sortedList = list.toMutableList()
            // Breaking means the text "True" in any letter case. For [A, B breaking, C], the final
            // list is [B, A, C].
            val breakingItems = sortedList.filter { it.breaking.equals("True", ignoreCase = true) }
            sortedList.removeAll { it.breaking.equals("True", ignoreCase = true) }
            // Breaking news up top
            val finalList = breakingItems + sortedList

            // A new layout manager is set on every emission, so the span lookup always matches the
            // list that was just submitted.
            if (resources.getBoolean(R.bool.is_phone)) {
                recyclerView.layoutManager = LinearLayoutManager(context)
            } else {

                // Tablets use three columns in landscape and two in portrait.
                val numColumns = if (Screen.isLandscape()) 3 else 2
                val layoutManager = GridLayoutManager(requireContext(), numColumns)
                //  Setting up the layout for breaking articles
                layoutManager.spanSizeLookup = BreakingSpanSizeLookup(finalList, numColumns)
                recyclerView.layoutManager = layoutManager
            }

            // The view model's order (newest first) stays within both groups.
            // The adapter gets its own mutable copy of the sorted list.
            adapter.submitList(finalList.toMutableList())
        }
    }

    private fun onSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        // The feed fetch runs off the main thread. The database reload and the spinner reset are
        // switched back to Main, because they touch the view model and the view.
        GlobalScope.launch(Dispatchers.IO) {
          miteVelRepository.getMiteVelFeed()
            withContext(Dispatchers.Main){
                viewModel.getMiteVelFromDb(category)
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    // Newest first
    class PublishedComparator : Comparator<MiteVel> {
        override fun compare(first: MiteVel, second: MiteVel): Int {
            // compareValues ranks null below any value, so with the arguments swapped, items with
            // no published value sort last.
            return compareValues(second.published, first.published);
        }
    }

    /**
     * The list must be the same one the adapter shows, or positions map to the wrong items. A
     * breaking item returns the full span count (for example 3), so it fills its own row.
     */
    class BreakingSpanSizeLookup(private val list: List<MiteVel>, private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (list[position].breaking.equals("True", ignoreCase = true)) spanCount else 1
        }
    }

    override fun injectDependencies() {
        LensingComponentHolder.getComponent(requireActivity().application)
            .injectMiteVelCategoryFragment(this)
    }
}
