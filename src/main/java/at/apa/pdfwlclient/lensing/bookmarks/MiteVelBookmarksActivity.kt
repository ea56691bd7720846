/*
 * Shows the bookmarked MiteVel items in a list and opens the article pager at the tapped one. The
 * view model's bookmarks LiveData drives what is visible: a null or empty list shows the
 * empty-state text, while any other list is handed to the adapter. The adapter calls back into
 * this activity for clicks and for building each item's styled title. The views and adapter are
 * set up in onCreate before anything observes the data, since both update handlers use them.
 */
package at.apa.pdfwlclient.lensing.bookmarks

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mitevel.LensingComponentHolder
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder

/**
 * Lists bookmarked live news and opens the article pager at the tapped item. Through
 * MiteVelInteraction it also styles item titles for the adapter.
 */
class MiteVelBookmarksActivity : BaseKtActivity(), MiteVelAdapter.MiteVelInteraction {

    /**
     * Created on first access, so it is only reached from onCreate onwards, after
     * injectDependencies has run in the base activity.
     */
    private val miteVelBookmarksViewModel: MiteVelBookmarksViewModel by lazy {
        getViewModel(MiteVelBookmarksViewModel::class.java)
    }

    private lateinit var adapter: MiteVelAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvNoBookmarks: TextView

    override fun injectDependencies() {
        LensingComponentHolder.getComponent(application).injectMiteVelBookmarksActivity(this)
    }

    /**
     * Toggles between the list and the empty text, so exactly one of the two is visible after each
     * emission.
     */
    private fun onBookmarksUpdated(bookmarks: List<MiteVel>?) {
        if (bookmarks.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
            tvNoBookmarks.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            tvNoBookmarks.visibility = View.GONE
            adapter.submitList(bookmarks)
        }
    }

    override fun buildTitle(
        titleBoldPartString: String,
        titleRegularPartString: String,
        rnString: String
    ): SpannableString {
        // Define the background color span
        val rnBackgroundSpan = BackgroundColorSpan(
            ContextHolder.getInstance().appResources.getColor(R.color.flavor_color)
        )
        // The layout is bold part, regular part, one space, then the RN text. For example, "Abc" +
        // "de" + " " + "RN" gives "Abcde RN", which is 8 characters long.
        val styledTitleText: String = titleBoldPartString + titleRegularPartString + " " + rnString
        val title = SpannableString(styledTitleText)

        // An empty state set matches every view state, so this single colour applies whatever
        // state the text view is in.
        val titleColors = ColorStateList(
            arrayOf(intArrayOf()),
            intArrayOf(Color.parseColor("#000000"))
        )
        val rnColors = ColorStateList(
            arrayOf(intArrayOf()),
            intArrayOf(Color.parseColor("#FFFFFF"))
        )
        // Null family and -1 size keep the view's own font and size; only the bold style and the
        // colour are changed. Applied to the example, this span covers 0 to 3, which is "Abc".
        val textColorSpavnBold = TextAppearanceSpan(null, Typeface.BOLD, -1, titleColors, null)
        val textColorSpanForRn =  TextAppearanceSpan(null, Typeface.BOLD, -1, rnColors, null)
        title.setSpan(textColorSpavnBold, 0, titleBoldPartString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Apply the color spans to the RN
        title.setSpan(null, styledTitleText.length - rnString.length, styledTitleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The RN range starts at full length minus RN length: 8 − 2 = 6 in the example, so the
        // range 6 to 8 covers "RN" and leaves the space between the parts unstyled.
        title.setSpan(rnBackgroundSpan, styledTitleText.length - rnString.length, styledTitleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.setSpan(textColorSpanForRn, styledTitleText.length - rnString.length, styledTitleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return title
    }

    /**
     * The position is the index in this bookmarks list. The articles screen uses it only as a
     * starting page until a guid match replaces it.
     */
    override fun onItemClick(position: Int, item: MiteVel) {
        val intent = Intent(this, MiteVelBookmarksArticlesActivity::class.java)
        // MiteVelBookmarksArticlesActivity reads the "position" and "guid" keys. Renaming either
        // side breaks the jump to the tapped item.
        intent.putExtra("position", position)
        intent.putExtra("guid", item.guid)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmarks_ln)
        recyclerView = findViewById(R.id.rv_bookmarks)
        tvNoBookmarks = findViewById(R.id.tv_empty_bookmarks_list)
        adapter = MiteVelAdapter(this)
        recyclerView.adapter = adapter

        // The is_phone resource picks one column on phones and a two-column grid otherwise.
        if (resources.getBoolean(R.bool.is_phone)) {
            recyclerView.layoutManager = LinearLayoutManager(this)
        } else {
            recyclerView.layoutManager = GridLayoutManager(this, 2)
        }

        // onResume runs right after onCreate, removes this observer and puts its own in place.
        // Both handlers show the same result.
        miteVelBookmarksViewModel.bookmarks.observe(this) {
            onBookmarksUpdated(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // One observer at a time: the one of the last resume replaces those before it.
        miteVelBookmarksViewModel.bookmarks.removeObservers(this)
        miteVelBookmarksViewModel.bookmarks.observe(this) {
            onBookmarksUpdatedOnResume(it)
        }
    }

    private fun onBookmarksUpdatedOnResume(bookmarks: List<MiteVel>?) {
        if (bookmarks.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
            tvNoBookmarks.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            tvNoBookmarks.visibility = View.GONE
            adapter.submitList(bookmarks)
        }
    }
}
