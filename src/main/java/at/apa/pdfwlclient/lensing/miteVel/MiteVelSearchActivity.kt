/*
 * Runs a text search over a repository from a SearchView and shows the hits in a RecyclerView, or
 * a no-results message and image when there are none. onCreate finds the views and wires the
 * listeners. Both the keyboard submit and the start button read the category saved in shared
 * preferences, clear it if it contains "Favorites", and launch the suspend searchMiteVel in
 * lifecycleScope. Typing only toggles between the placeholder and the start button. The lateinit
 * views are assigned in onCreate, so onResume and every listener depend on it having run first.
 */
package at.apa.pdfwlclient.lensing.miteVel

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mitevel.LensingComponentHolder
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.utils.L
import kotlinx.coroutines.launch

class MiteVelSearchActivity: BaseActivity() {
  /**
   * Holds the list from the last non-blank search; it is readable from outside but replaced only
   * by searchMiteVel.
   */
  var results: List<MitevelFTS> = emptyList()
    private set
  private lateinit var searchView: SearchView
  private lateinit var recyclerView: RecyclerView
  private lateinit var adapter: MiteVelSearchResultsAdapter
  private lateinit var textView: TextView
  private lateinit var searchImage: ImageView
  private lateinit var startSearchButton: ImageButton
  private val viewModel: MiteVelViewModel by lazy { getViewModel(MiteVelViewModel::class.java) }

  /**
   * Initialized when the activity object is constructed, using the application context rather than
   * the activity.
   */
  private val preferences =
      Application.getAppContext().getSharedPreferences("reader_preferences", Context.MODE_PRIVATE)


override fun injectDependencies() {
    val app = application
    val component = LensingComponentHolder.getComponent(app)
    component.injectMiteVelSearchActivity(this)
}


  /**
   * Requests focus, toggles the soft input with SHOW_FORCED, then hides it using the view's window
   * token.
   */
  fun hideKeyBoard(view: View) {
    view.requestFocus()
    val imm = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    imm.hideSoftInputFromWindow(view.windowToken, 0)
  }

  fun showKeyBoard(view: View) {
    view.requestFocus()
    val imm = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
  }

  private fun onCloseClicked(v: View) {
    finish()
  }

  /**
   * With an empty query the SearchView collapses to its icon. Otherwise the result list is hidden,
   * the placeholder comes back, the query is cleared without submitting, and the keyboard is
   * reopened.
   */
  private fun onSearchCloseClicked(v: View) {
    if (searchView.query.isEmpty()) {
      searchView.isIconified = true
    } else {
      recyclerView.visibility = View.GONE
      textView.visibility = View.VISIBLE
      searchImage.visibility = View.VISIBLE
      searchView.setQuery("", false)
      showKeyBoard(searchView)
    }
  }

    private fun onStartSearchClicked(v: View) {
        // An unset key yields the empty default, which the non-null assertion on the next line
        // relies on.
        var selectedCategory = preferences.getString("com.velrotor.reader.selected_live_news_category", "")
        // A category containing "Favorites" is cleared, which sends the search through the
        // all-categories branch in searchMiteVel.
        if(selectedCategory!!.contains("Favorites")) selectedCategory=""
        L.debug("searchtest","1 Searching for ${searchView.query}  catagory:$selectedCategory")
            // searchMiteVel suspends, so it runs in a coroutine tied to the activity lifecycle,
            // and the keyboard is hidden only after the search returns.
            lifecycleScope.launch {
                L.debug("searchtest","2 Searching for ${searchView.query}  catagory:$selectedCategory")
                searchMiteVel(searchView.query.toString(),selectedCategory)
                hideKeyBoard(searchView)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.live_news_search_activity)
    val buttonClose: ImageButton = findViewById(R.id.mitevel_search_closebutton)
    buttonClose.setOnClickListener { onCloseClicked(it) }
    searchView = findViewById(R.id.mitevel_search_view)
    searchView.queryHint = "Suchbegriff"
    // Opens the search field already expanded instead of showing only its icon.
    searchView.onActionViewExpanded()
    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      override fun onQueryTextSubmit(query: String?): Boolean {
        var selectedCategory = preferences.getString("com.velrotor.reader.selected_live_news_category", "")
        if(selectedCategory!!.contains("Favorites")) selectedCategory=""
        lifecycleScope.launch {
          searchMiteVel(query,selectedCategory)
        }
        // Returning false leaves SearchView's default submit handling in place.
        return false
      }

      override fun onQueryTextChange(newText: String?): Boolean {
        L.debug("searchtest","onQueryTextChange: $newText" )
        // Null text is ignored. Non-empty text swaps the placeholder for the start button, and
        // empty text swaps them back.
        if (newText != null) {
          if (newText.isNotEmpty()) {
            textView.visibility = View.GONE
            searchImage.visibility = View.GONE
            startSearchButton.visibility = View.VISIBLE
          }else{
            textView.visibility = View.VISIBLE
            searchImage.visibility = View.VISIBLE
            startSearchButton.visibility=View.GONE
          }
        }
        return false
      }

    })
    recyclerView = findViewById(R.id.mitevel_search_result_list)
    recyclerView.layoutManager = LinearLayoutManager(this)
    textView = findViewById(R.id.mitevel_search_noresults)
    searchImage = findViewById(R.id.search_image)

    // search_close_btn is the SearchView's own clear button; setting this listener routes its
    // clicks through onSearchCloseClicked.
    val clearButton: ImageView = searchView.findViewById(R.id.search_close_btn)
    clearButton.setOnClickListener {
      onSearchCloseClicked(it)
    }

    startSearchButton=findViewById(R.id.start_search_button)
    startSearchButton.setOnClickListener { onStartSearchClicked(it) }
  }

  override fun onResume() {
    // When a query is already present, focus is dropped so that returning to the screen does not
    // put the search field back into editing.
    if (searchView.query.isNotEmpty()) {
      searchView.clearFocus()
    }
    super.onResume()
  }

  suspend fun searchMiteVel(searchString: String?, category: String?) {
    val searchImage: ImageView = findViewById(R.id.search_image)
    // A null or blank query leaves both results and the views unchanged.
    if (searchString.isNullOrBlank()) return
    // The query is wrapped in asterisks, so "bahn" becomes "*bahn*". A non-empty category selects
    // the category search, and null or empty searches everything.
    if (category.isNullOrEmpty() == false) this.results = viewModel.getRepository().searchMiteVelInCategory("*${searchString}*", category)
    else this.results = viewModel.getRepository().searchMiteVel("*${searchString}*")
    // A new adapter is built for every non-empty result. Empty results remove the adapter and show
    // the message and image.
    if (this.results?.isNotEmpty() == true) {

      textView.visibility = View.GONE
      searchImage.visibility = View.GONE
      recyclerView.visibility = View.VISIBLE
      adapter = MiteVelSearchResultsAdapter(this.results!!, this,viewModel.getRepository())
      recyclerView.adapter = adapter
    } else {
      recyclerView.adapter = null
      textView.text = "Für Ihre Suche gibt es keine Resultate"
      textView.visibility = View.VISIBLE
      searchImage.setImageResource(R.drawable.ic_search_256dp)
      searchImage.visibility = View.VISIBLE
    }
  }
}
