/*
 * Shows news items from the categories the user marked for the start page, with breaking items
 * first. A change to the categories in the view model starts a database query for matching items,
 * and the result fills the adapter. An empty result instead shows a prompt with a button that
 * opens the interests dialog. Pull-to-refresh calls the repository's feed load off the main
 * thread. The fragment also acts as the adapter's title formatter, so the adapter calls back into
 * formatTitle for each item title.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.mitevel.LensingComponentHolder

import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R

import com.google.android.material.button.MaterialButton
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.utils.Screen

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Passes itself to MiteVelAdapter as the TitleFormatter. authenticateManager is read in
 * onCreateView, so injection has to happen before the view is created.
 */
class MiteVelFavouriteCategoriesFragment : BaseFragment(), MiteVelAdapter.TitleFormatter {

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    @Inject
    lateinit var miteVelRepository: MiteVelRepository

    /**
     * Lazy, so the view model is fetched on first access, which is the first observe call in
     * onCreateView.
     */
    private val viewModel: MiteVelFavouriteViewModel by lazy {
        getViewModel(MiteVelFavouriteViewModel::class.java)
    }

    override fun injectDependencies() {
        LensingComponentHolder.getComponent(requireActivity().application).injectMiteVelFavouriteCategoriesFragment(this)
    }

    /**
     * Joins the parts as bold + regular + space + rn and styles two ranges. The bold part is black
     * bold. The rn part is white bold on the flavor colour. Example: "Sport", " Dortmund", "RN"
     * give "Sport Dortmund RN" (17 chars), with bold over 0..5 and the rn spans over 15..17.
     */
    override fun formatTitle(
        titleBoldPartString: String,
        titleRegularPartString: String,
        rnString: String
    ): SpannableString {
        val colorInt = ContextHolder.getInstance().appResources.getColor(R.color.flavor_color)
        val backgroundColorSpan = BackgroundColorSpan(colorInt)
        // A ColorStateList with one empty state set matches every view state, so each colour
        // applies unconditionally.
        val colorSpanBlack = ColorStateList(arrayOf(IntArray(0)), intArrayOf(Color.parseColor("#000000")))
        val colorSpanWhite = ColorStateList(arrayOf(IntArray(0)), intArrayOf(Color.parseColor("#FFFFFF")))

        // The rn range is counted back from the end as title.length - rnString.length. It stays
        // correct whatever lengths the two leading parts have.
        val title = titleBoldPartString + titleRegularPartString + " " + rnString
        val ss = SpannableString(title)

        //titleBoldPart
        ss.setSpan(
            TextAppearanceSpan(
                null,
                Typeface.BOLD,
                -1,
                colorSpanBlack,
                null
            ),
            0,
            titleBoldPartString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        //rnString
        ss.setSpan(
            null,
            title.length - rnString.length,
            title.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //rnStringBackground
        ss.setSpan(
            backgroundColorSpan,
            title.length - rnString.length,
            title.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //rnStringWhiteText
        ss.setSpan(
            TextAppearanceSpan(
                null,
                Typeface.BOLD,
                -1,
                colorSpanWhite,
                null
            ),
            title.length - rnString.length,
            title.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return ss
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.live_news_fragment_layout, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_live_news)
        val textViewMyCategories =
            view.findViewById<TextView>(R.id.tv_title_mycategories_favourite)
        val buttonMyFavouriteCategories =
            view.findViewById<MaterialButton>(R.id.btn_mycategories_clickhere)
        val navigationGuideView = view.findViewById<ImageView>(R.id.iv_navigation_guide)
        val adapter = MiteVelAdapter(view.context, authenticateManager, this)
        recyclerView.adapter = adapter

        // Sets the starting layout manager only. The favourites observer replaces it each time a
        // non-empty list arrives, and on tablets it then uses 2 or 3 columns depending on
        // orientation.
        if (resources.getBoolean(R.bool.is_phone)) {
            recyclerView.layoutManager = LinearLayoutManager(context)
        } else {
            recyclerView.layoutManager = GridLayoutManager(context, 3)
        }

        // Keeps the categories checked for the start page, leaving out the special category, and
        // asks the view model for their items. The answer arrives through myFavouriteNewsLiveData
        // below.
        viewModel.categoriesLiveData.observe(viewLifecycleOwner, Observer { data ->
            val favouriteCategories: MutableList<String> = mutableListOf()
            data.forEach {
                if (it.startpage_checked && !it.category.equals(
                        this.appResources.getString(R.string.special_category))
                    )
                    favouriteCategories.add(it.category.toString())

            }
            viewModel.getMiteVelFromDbMyFavouriteCategories(favouriteCategories)
        })

        //FAVOURITES
        viewModel.myFavouriteNewsLiveData.observe(viewLifecycleOwner, Observer { data ->
            if (data != null) {
                // An empty list shows the prompt, the button and the navigation guide, and hides
                // the list. A null value changes nothing.
                if (data.isEmpty()) {
                    textViewMyCategories.visibility = View.VISIBLE
                    buttonMyFavouriteCategories.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    navigationGuideView.visibility = View.VISIBLE
                } else {
                    textViewMyCategories.visibility = View.GONE
                    buttonMyFavouriteCategories.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    navigationGuideView.visibility = View.GONE
                    // Splits the items into breaking and non-breaking while keeping each group's
                    // original order. Example: [A, B(breaking), C] becomes [B, A, C]. "True" is
                    // matched ignoring case.
                    val breakingNews: MutableList<MiteVel> = mutableListOf()
                    val mutablePublishedData: MutableList<MiteVel> = data.toMutableList()
                    mutablePublishedData.forEach {
                        if (it.breaking.equals("True", true)) breakingNews.add(it)

                    }
                    mutablePublishedData.removeAll { it.breaking.equals("True", true) }

                    // breaking news first, then the remaining news
                    val sortedDataList = breakingNews + mutablePublishedData

                    if (!resources.getBoolean(R.bool.is_phone)) {
                        val numberOfColumns = if (Screen.isLandscape()) 3 else 2
                        val gridLayoutManager =
                            GridLayoutManager(
                                this.requireContext(),
                                numberOfColumns
                            )
                        // The lookup indexes the same sortedDataList that goes to the adapter.
                        // Positions only line up while both receive the same ordering.
                        gridLayoutManager.spanSizeLookup =
                            BreakingSpanSizeLookup(sortedDataList, numberOfColumns)
                        recyclerView.layoutManager = gridLayoutManager
                    } else {
                        recyclerView.layoutManager = LinearLayoutManager(this.context)
                    }
                    // Hands the adapter a new list instance built from the sorted items.
                    adapter.submitList(sortedDataList.toMutableList())
                }
            }

        })

        //BUTTON MYCATEGORIES
        buttonMyFavouriteCategories.setOnClickListener {
            showMyInterestsDialog()
        }

        //PULL TO REFRESH
        val swipeContainer = view.findViewById<SwipeRefreshLayout>(R.id.srl_live_news)
        swipeContainer.setOnRefreshListener {
            // The feed load runs on the IO dispatcher. The spinner is reset on Main because views
            // may only be changed on the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                miteVelRepository.getMiteVelFeed()
                withContext(Dispatchers.Main) {
                    swipeContainer.isRefreshing = false
                }
            }
            }

        return view
    }



    class BreakingSpanSizeLookup(private val items: List<MiteVel>, private val columns: Int) :
        GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // A breaking item spans every column, so it takes a whole row. With 3 columns,
            // breaking items get span 3 and all others get span 1.
            return if (items[position].breaking.equals("True", true)) columns else 1
        }
    }

    // newest published first
    class PublishedComparator : Comparator<MiteVel> {

        /**
         * Passing the arguments in reverse order gives newest-first ordering. compareValues ranks
         * null below non-null, so items without a published value sort last.
         */
        override fun compare(o1: MiteVel?, o2: MiteVel?): Int =
            compareValues(o2?.published, o1?.published)

    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it shows the dialog under the tag
     * "dialog".
     */
    private fun showMyInterestsDialog() {
        val supportFragmentManager = activity?.supportFragmentManager
        val dialog = MiteVelMyInterestsDialogFragment()
        supportFragmentManager?.let { dialog.show(it, "dialog") }
    }

    companion object {
        /**
         * Creates a fragment with no arguments. All of its state comes from injection and the view
         * model.
         */
        fun create() = MiteVelFavouriteCategoriesFragment()
    }
}
