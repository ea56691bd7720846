/*
 * Builds the navigation drawer: an account header, an environment switch, shortcut rows, footer
 * links and a list of the user's favourite categories. The host activity first calls setUp with
 * its DrawerLayout and toolbar, which installs a toggle that refreshes the account header whenever
 * the drawer opens. The host is also taken from onAttach as the listener for category taps.
 * onViewCreated wires every row and starts observing the favourites LiveData, and each emission
 * rebuilds the adapter's list. Footer rows open web links that are read from the configured menu
 * items, in the order the configuration lists them.
 */
package at.apa.pdfwlclient.lensing.miteVelDrawer

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.mitevel.LensingComponentHolder

import at.apa.pdfwlclient.lensing.bookmarks.MiteVelBookmarksActivity
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelFavouriteViewModel
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelMyInterestsDialogFragment
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelMycategoriesDialogFragment
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.UserFavouriteCategories
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R

import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.base.utils.android.menuItemType
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.layout.LensingSwitchTrackTextDrawable
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.SettingsActivity
import com.velrotor.reader.ui.WebActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LensingDrawerFragment : BaseFragment() {
    /**
     * drawerLayout and drawerView stay null until setUp runs, so closeDrawer does nothing before
     * that.
     */
    private var drawerLayout: DrawerLayout? = null
    private var drawerView: View? = null
    /**
     * Null when the host activity does not implement OnDrawerItemClickListener; list taps are then
     * ignored.
     */
    private var callback: OnDrawerItemClickListener? = null
    /**
     * Both view models are fetched lazily on first use, which for the favourites model is when
     * onViewCreated starts observing it.
     */
    private val miteVelDrawerViewModel by lazy { getViewModel(MiteVelDrawerViewModel::class.java) }
    private val miteVelFavouriteViewModel by lazy { getViewModel(MiteVelFavouriteViewModel::class.java) }
    /**
     * Assigned in onViewCreated before the favourites observer is registered, because
     * onFavouritesChanged reads and writes it.
     */
    private lateinit var adapter: MiteVelDrawerAdapter

    /**
     * Injects this fragment through the lensing component obtained from the activity's
     * application.
     */
    override fun injectDependencies() {
        LensingComponentHolder.getComponent(requireActivity().application).injectLensingDrawerFragment(this)
    }

    /**
     * Implemented by the host activity; it receives the tapped drawer row and its adapter
     * position.
     */
    interface OnDrawerItemClickListener {
        fun onItemSelected(view: View, position: Int)
    }

    /**
     * Watches touches on a RecyclerView without consuming them and turns single taps and long
     * presses into listener calls with the child's adapter position.
     */
    class RecyclerItemClickListener(
        context: Context,
        recyclerView: RecyclerView,
        private val listener: RecyclerClickListener?
    ) : RecyclerView.OnItemTouchListener {

        private val gestureDetector: GestureDetector = GestureDetector(context, ItemGestureListener(recyclerView))

        /**
         * The gesture detector is fed only while the finger is over a child and a listener exists.
         * It returns true only for the up event of a single tap, and that is when the click is
         * reported. Returning false lets the RecyclerView keep scrolling and lets children still
         * receive touches. The position may be RecyclerView.NO_POSITION if the child is not bound
         * to an adapter item.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
            val childView = rv.findChildViewUnder(event.x, event.y)
            if (childView != null && listener != null && gestureDetector.onTouchEvent(event)) {
                listener.onItemClick(childView, rv.getChildAdapterPosition(childView))
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

        private inner class ItemGestureListener(private val recyclerView: RecyclerView) :
            GestureDetector.SimpleOnGestureListener() {

            /**
             * Returning true is what makes gestureDetector.onTouchEvent report the tap back to
             * onInterceptTouchEvent.
             */
            override fun onSingleTapUp(e: MotionEvent): Boolean = true

            /**
             * Long presses are delivered from the detector's own callback, so the child is looked
             * up again at the press coordinates.
             */
            override fun onLongPress(e: MotionEvent) {
                val childView = recyclerView.findChildViewUnder(e.x, e.y)
                if (childView != null && listener != null) {
                    listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView))
                }
            }
        }
    }

    /**
     * Drawer toggle that refreshes the account header on open, rebuilds the options menu on open
     * and close, and fades the toolbar while the drawer slides.
     */
    private class DrawerToggle(
        layout: DrawerLayout,
        private val toolbar: Toolbar,
        private val fragment: LensingDrawerFragment,
        activity: FragmentActivity?
    ) : ActionBarDrawerToggle(activity, layout, toolbar, R.string.drawer_open, R.string.drawer_close) {

        override fun onDrawerOpened(drawerView: View) {
            // The header is refreshed before the open state is handled, so the login state shown
            // matches the user at the moment the drawer opens.
            fragment.updateAccountView()
            super.onDrawerOpened(drawerView)
            fragment.activity?.invalidateOptionsMenu()
        }

        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)
            fragment.activity?.invalidateOptionsMenu()
        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            super.onDrawerSlide(drawerView, slideOffset)
            // The alpha falls from 1 to 0.5 as the drawer opens: offset 0 gives 1.0, offset 0.5
            // gives 0.75, and a fully open drawer at 1 gives 0.5.
            toolbar.alpha = 1 - (slideOffset / 2)
        }
    }

    /**
     * Must be called by the host with the id of the drawer's content view; closeDrawer later
     * closes exactly that view.
     */
    fun setUp(fragmentId: Int, drawerLayout: DrawerLayout, toolbar: Toolbar) {
        drawerView = activity?.findViewById<View>(fragmentId)
        this.drawerLayout = drawerLayout
        val drawerToggle = DrawerToggle(drawerLayout, toolbar, this, activity)
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_drawer_live)
        val arrowDrawable = DrawerArrowDrawable(context)
        // Alpha is on a 0–255 scale, so 1 leaves the arrow drawable almost fully transparent.
        arrowDrawable.alpha = 1
        drawerToggle.setDrawerArrowDrawable(arrowDrawable)
        this.drawerLayout?.addDrawerListener(drawerToggle)
        // syncState is posted rather than called directly, so it runs after the current
        // main-thread work has finished.
        this.drawerLayout?.post { syncDrawerToggle(drawerToggle) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface throws ClassCastException here; it is
            // caught and printed, and callback stays null.
            callback = context as OnDrawerItemClickListener
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_drawer, container, false)

    @SuppressLint("CutPasteId", "ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so the header reflects the current user as soon as the view exists.
        updateAccountView()

        val tvAppLink = view.findViewById<TextView>(R.id.tv_app_startet)
        val swtcMiteVel = view.findViewById<Switch>(R.id.swtc_libe_news_drawer)
        val tvMyThemes = view.findViewById<TextView>(R.id.tv_mein_themes)
        val tvMyStartPage = view.findViewById<TextView>(R.id.tv_mein_start_seite)
        val tvPodcast = view.findViewById<TextView>(R.id.tv_podcast)
        val tvLinkLogin = view.findViewById<TextView>(R.id.tv_anmelden)
        val tvLinkBookmars = view.findViewById<TextView>(R.id.tv_bookmarks)
        val rvDrawerList = view.findViewById<RecyclerView>(R.id.rv_drawer_list)

        tvAppLink.setOnClickListener {
            closeDrawer()
        }

        // The switch is checked when the stored flag is false. onMiteVelSwitchToggled writes the
        // inverse of the checked state back, keeping the two in step.
        swtcMiteVel.isChecked = !ReaderPreferenceUtilities.getBoolean("live_news_environment_set")
        // The track drawable draws both labels and the current state. The thumb is made
        // transparent so only the track is visible.
        swtcMiteVel.trackDrawable = context?.let { LensingSwitchTrackTextDrawable(it, "ePaper", "Live News", swtcMiteVel.isChecked) }
        swtcMiteVel.thumbDrawable = ColorDrawable(resources.getColor(R.color.transparent))
        swtcMiteVel.setOnClickListener { onMiteVelSwitchToggled(it.context) }

        tvMyThemes.setOnClickListener {
            showMyCategoriesDialog()
        }

        tvMyStartPage.setOnClickListener {
            showMyInterestsDialog()
        }
        tvPodcast.setOnClickListener {
            closeDrawer()
            // The navigator is built on the application context rather than the fragment's
            // activity.
            val context = com.velrotor.reader.Application.getAppContext()
            val navigator = Navigator(context)
            navigator.openPodcastList()
        }
        tvLinkLogin.setOnClickListener {
            closeDrawer()
            val intent = Intent(requireActivity(), LoginBuyActivity::class.java)
            // Passes an extra parameter to the login screen under the key it reads.
            intent.putExtra("loginbuy.alternative_input_key", "&validating_live_news=true")
            requireActivity().startActivity(intent)
        }

        tvLinkBookmars.setOnClickListener {
            closeDrawer()
            val intent = Intent(requireActivity(), MiteVelBookmarksActivity::class.java)
            requireActivity().startActivity(intent)
        }

        // Must run after the view exists because setupFooterLinks reads its views through
        // requireView.
        setupFooterLinks()

        adapter = MiteVelDrawerAdapter(view.context)
        rvDrawerList.adapter = adapter
        // Nested scrolling is turned off so the list does not scroll on its own inside the
        // drawer's layout.
        rvDrawerList.isNestedScrollingEnabled = false
        rvDrawerList.layoutManager = LinearLayoutManager(activity)
        rvDrawerList.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )

        // A tap forwards the adapter position to the host and then closes the drawer. Long presses
        // are ignored.
        if (context != null) {
            rvDrawerList.addOnItemTouchListener(
                RecyclerItemClickListener(requireContext(), rvDrawerList, object : RecyclerClickListener {
                    override fun onItemLongClick(view: View?, position: Int) {}
                    override fun onItemClick(view: View, position: Int) {
                        callback?.onItemSelected(view, position)
                        closeDrawer()
                    }
                })
            )
        }

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and resume with
        // the new view.
        miteVelFavouriteViewModel.favouritesLiveData.observe(viewLifecycleOwner, Observer { list ->
            onFavouritesChanged(list)
        })
    }

    /**
     * Collects the configured web_link menu items in order as title-to-url pairs. Each footer row
     * then opens the entry at a fixed position in that order.
     */
    private fun setupFooterLinks() {
        val tvPuzzle = requireView().findViewById<TextView>(R.id.tv_puzzle)
        val tvEinsMit = requireView().findViewById<TextView>(R.id.tv_einsmit)
        val tvFaq = requireView().findViewById<TextView>(R.id.tv_faq)
        val tvImpressum = requireView().findViewById<TextView>(R.id.tv_impressum)
        val tvDatenShutz = requireView().findViewById<TextView>(R.id.tv_datenshuctz)
        val tvDatenShutzEinstellungen = requireView().findViewById<TextView>(R.id.tv_datenschutzeinstellungen)
        val tvSupport = requireView().findViewById<TextView>(R.id.tv_support)

        var itemIndex = 0
        val items = linkedMapOf<String, String>()
        JSONHelper.objectIterator(AppConfig.getInstance().getConfiguration().getMenuItems())
            .asSequence()
            .filter { "web_link" == it.menuItemType() }
            .forEach {
                // The linked map keeps insertion order. A repeated title keeps its first position
                // but takes the later url.
                items[it.getString("title")] = it.getString("url")
            }

        val linkTitles = items.keys.toTypedArray()

        // Opens the first web link only after user validation succeeds. With no network, it shows
        // a toast and does nothing else.
        tvPuzzle.setOnClickListener {
            if (NetworksUtility.isNetworkAvailable()) {
                val activity = activity as BaseActivity
                activity.showProgress(true)
                val application = activity.application
                val component = GenericComponentWrapper.getComponent(application).getAuthenticateManager()
                // Launched in the activity's lifecycleScope, so the work is cancelled if the
                // activity is destroyed. The drawer closes only after validation has passed.
                activity.lifecycleScope.launch {
                    try {
                        component.validateUser()
                        closeDrawer()
                        WebActivity.startInternalBrowser(this@LensingDrawerFragment.activity, items[linkTitles[0]], "", linkTitles[0], true, true)
                    } catch (e: Exception) {
                        Logging.error(this, "Validate user failed on navDrawer click", e)
                        // A message on an AuthenticationException is shown as a toast. Without
                        // one, a non-cancelable dialog leads to the login screen. Any other
                        // exception is shown as a toast with its message.
                        withContext(Dispatchers.Main) {
                            if (e is AuthenticationException) {
                                val hasMessage = e.message
                                if (!hasMessage.isNullOrEmpty()) {
                                    Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
                                } else {
                                    AlertDialog.Builder(activity)
                                        .setIcon(R.drawable.ic_error_24dp)
                                        .setTitle(R.string.login_message_title)
                                        .setMessage(R.string.you_are_not_logged_in)
                                        .setNegativeButton(R.string.ok) { _, _ ->
                                            val intent = Intent(activity, LoginBuyActivity::class.java)
                                            activity.startActivity(intent)
                                        }
                                        .setCancelable(false)
                                        .show()
                                }
                            } else {
                                Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
                            }
                        }
                    } finally {
                        // Runs after success and after failure alike, so the progress indicator is
                        // always hidden again.
                        withContext(Dispatchers.Main) {
                            activity.showProgress(false)
                        }
                    }
                }
            } else {
                Toast.makeText(this.activity, R.string.no_network, Toast.LENGTH_LONG).show()
            }
        }

        // An extra link shifts the remaining footer links by one
        if (linkTitles.size > 4) {
            // Example with five titles [A, B, C, D, E]: itemIndex is 1, this row shows B, and FAQ,
            // Impressum and Datenschutz open C, D and E. With four titles, itemIndex stays 0, this
            // row is left as the layout sets it, and those three rows open the entries at indexes
            // 1, 2 and 3.
            itemIndex = 1
            tvEinsMit.visibility = View.VISIBLE
            tvEinsMit.text = linkTitles[1]
            // Same validation flow as the first link, except the drawer is closed before
            // validation starts, not after it succeeds.
            tvEinsMit.setOnClickListener {
                closeDrawer()
                if (NetworksUtility.isNetworkAvailable()) {
                    val activity = activity as BaseActivity
                    activity.showProgress(true)
                    activity.lifecycleScope.launch {
                        try {
                            val application = (this@LensingDrawerFragment.activity as BaseActivity).application
                            val component = GenericComponentWrapper.getComponent(application).getAuthenticateManager()
                            component.validateUser()
                            WebActivity.startInternalBrowser(this@LensingDrawerFragment.activity, items[linkTitles[1]], "", linkTitles[1], true, true)
                        } catch (e: Exception) {
                            Logging.error(this, "Validate user failed on navDrawer click", e)
                            withContext(Dispatchers.Main) {
                                if (e is AuthenticationException) {
                                    val hasMessage = e.message
                                    if (!hasMessage.isNullOrEmpty()) {
                                        Toast.makeText(this@LensingDrawerFragment.activity, e.message, Toast.LENGTH_LONG).show()
                                    } else {
                                        AlertDialog.Builder(this@LensingDrawerFragment.activity)
                                            .setIcon(R.drawable.ic_error_24dp)
                                            .setTitle(R.string.login_message_title)
                                            .setMessage(R.string.you_are_not_logged_in)
                                            .setNegativeButton(R.string.ok) { _, _ ->
                                                val intent = Intent(this@LensingDrawerFragment.activity, LoginBuyActivity::class.java)
                                                (this@LensingDrawerFragment.activity as BaseActivity).startActivity(intent)
                                            }
                                            .setCancelable(false)
                                            .show()
                                    }
                                } else {
                                    Toast.makeText(this@LensingDrawerFragment.activity, e.message, Toast.LENGTH_LONG).show()
                                }
                            }
                        } finally {
                            withContext(Dispatchers.Main) {
                                (this@LensingDrawerFragment.activity as BaseActivity).showProgress(false)
                            }
                        }
                    }
                } else {
                    Toast.makeText(this.activity, R.string.no_network, Toast.LENGTH_LONG).show()
                }
            }
        }

        tvFaq.setOnClickListener {
            closeDrawer()
            // Indexes read itemIndex when the click happens; it is fixed by then because
            // setupFooterLinks has already returned.
            WebActivity.startInternalBrowser(activity, items[linkTitles[itemIndex + 1]], "", linkTitles[itemIndex + 1], true, true)
        }

        tvImpressum.setOnClickListener {
            closeDrawer()
            WebActivity.startInternalBrowser(activity, items[linkTitles[itemIndex + 2]], "", linkTitles[itemIndex + 2], true, true)
        }

        tvDatenShutz.setOnClickListener {
            closeDrawer()
            WebActivity.startInternalBrowser(activity, items[linkTitles[itemIndex + 3]], "", linkTitles[itemIndex + 3], true, true)
        }

        tvDatenShutzEinstellungen.setOnClickListener {
            closeDrawer()
            // The privacy-settings row opens the settings screen, not a configured web link.
            startActivity(Intent(activity, SettingsActivity::class.java))
        }

        tvSupport.setOnClickListener {
            closeDrawer()
            // Collects app, OS and device details for the support mail body. The manufacturer's
            // first letter is capitalised, so "samsung" becomes "Samsung".
            val ver = "${com.velrotor.reader.Application.getAppName()} ${com.velrotor.reader.Application.getVersionName()}"
            val osVer = "Android: ${Build.VERSION.RELEASE}"
            val manu = Build.MANUFACTURER.let { it[0].uppercaseChar().toString() + it.substring(1) }
            val model = Build.MODEL
            val devVer = "$manu $model"
            val to = resources.getString(R.string.support_email_address)
            val subject = resources.getString(R.string.support_email_subject)
            // A logged-in user's stored e-mail goes into the body. Otherwise the literal text
            // "null" is used.
            val msg = if (User.isLoggedIn()) {
                val reference = it.context.getSharedPreferences("user_preferences", Activity.MODE_PRIVATE)
                resources.getString(R.string.support_email_body, ver, osVer, devVer, reference.getString("user_email", ""))
            } else {
                resources.getString(R.string.support_email_body, ver, osVer, devVer, "null")
            }
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "plain/text"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, msg)
            // Wrapped in a chooser so the user picks which app sends the mail.
            activity?.startActivity(Intent.createChooser(intent, resources.getString(R.string.crosswords_title)))
        }
    }

    private fun closeDrawer() {
        drawerView?.let { drawerLayout?.closeDrawer(it) }
    }

    /**
     * The click listener fires after the switch has toggled, so isChecked is the new state.
     * Checked stores false and tracks "ePaper"; unchecked stores true and tracks "Live News".
     */
    private fun onMiteVelSwitchToggled(context: Context) {
        val swtcMiteVel = requireView().findViewById<Switch>(R.id.swtc_libe_news_drawer)
        val isEprint = swtcMiteVel.isChecked
        val text = if (isEprint) "ePaper" else "Live News"

        ReaderPreferenceUtilities.putBoolean("live_news_environment_set", !isEprint)
        // The track drawable is rebuilt because it captures the checked state when it is created.
        swtcMiteVel.trackDrawable = LensingSwitchTrackTextDrawable(context, "ePaper", "Live News", swtcMiteVel.isChecked)
        TrackingUtilities.trackEnvironmentSwitch("Sidebar", text, System.currentTimeMillis())
    }

    private fun syncDrawerToggle(drawerToggle: DrawerToggle) {
        drawerToggle.syncState()
    }

    /**
     * A null or empty list is ignored, so the adapter keeps its previous rows. Otherwise the rows
     * are rebuilt from the checked, non-empty categories, ordered by priority.
     */
    private fun onFavouritesChanged(userFavouriteCategoriesList: List<UserFavouriteCategories>?) {
        if (!userFavouriteCategoriesList.isNullOrEmpty()) {
            val allNews = appResources.getString(R.string.special_category)
            L.debug("sorting", "drawer live news")
            val categoryList: MutableList<MiteVel> = ArrayList()

            // Deduplication runs before the checked filter, so only the first entry per category
            // counts. Example: [A(p2, checked), B(p1, unchecked), A(p0, checked), C(p1, checked)]
            // keeps A(p2), B and C. Sorting gives B, C, A, and the checked filter leaves C, then
            // A.
            val uniqueCategoriesAndInvisibleCells = userFavouriteCategoriesList.toList().distinctBy { it.category }

            val filterSortedList = uniqueCategoriesAndInvisibleCells.filterTo(ArrayList()) { !it.category.isNullOrEmpty() }
            // sortWith is stable, so entries with equal priority keep their incoming order.
            if (filterSortedList.size > 1) {
                filterSortedList.sortWith(CategoryPriorityComparator())
            }
            filterSortedList.forEach {
                val category = it.category
                // Only checked categories are shown. Each becomes a MiteVel that carries just the
                // category name.
                if (category != null && it.checked) {
                    val miteVel = MiteVel(
                        "null",
                        "null",
                        category,
                        "null",
                        "null",
                        0,
                        0,
                        "null",
                        "null",
                        "null",
                        "null",
                        "null",
                        "null",
                        "null",
                        "null",
                        "null",
                        "null",
                        "null",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                    )
                    categoryList.add(miteVel)
                }
            }

            // Built on every non-empty update, both for the containment check and for re-adding
            // the row if it was already shown.
            val allNewsEntry = MiteVel(
                "null",
                "null",
                allNews,
                "null",
                "null",
                0,
                0,
                "null",
                "null",
                "null",
                "null",
                "null",
                "null",
                "null",
                "null",
                "null",
                "null",
                "null",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
            )

            // This must be read before setMiteVel replaces the list. If the all-news entry was
            // present, it is re-appended at the end; if it was absent, it stays absent.
            val hadAllNewsEntry = adapter.containsCategory(allNewsEntry)

            adapter.setMiteVel(categoryList)
            if (hadAllNewsEntry) {
                adapter.addMiteVel(allNewsEntry)
            }
        }
    }

    protected fun updateAccountView() {
        // Returns silently when the layout has no account view; the login link is then left
        // unchanged.
        val chosenAccountContentView = requireView().findViewById<View>(R.id.chosen_account_view) ?: return
        val tvLinkLogin = requireView().findViewById<TextView>(R.id.tv_anmelden)
        chosenAccountContentView.visibility = View.VISIBLE
        val chosenAccountView = chosenAccountContentView.findViewById<ImageView>(R.id.profile_cover_image)
        val tintColor = appResources.getColor(R.color.navdrawer_bg_profile_art_tint)
        // The mask keeps only the alpha byte of the colour. Example: 0x80FFFFFF has alpha 0x80 and
        // is applied, while 0x00FFFFFF is fully transparent and is skipped.
        if (tintColor and -0x1000000 != 0) {
            chosenAccountView.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY)
        }
        val headerTextView = chosenAccountContentView.findViewById<TextView>(R.id.profile_email_text)
        try {
            // If decoding runs out of memory, the image view keeps whatever it showed before.
            chosenAccountView.setImageResource(R.drawable.bg_default_profile_art)
        } catch (ex: OutOfMemoryError) {
            // Ignore if there's no mem
        }
        // The header shows the e-mail if present, otherwise the username, otherwise the account
        // name, which may itself be empty.
        val userMail = run {
            if (User.getEmail().isNotEmpty()) {
                User.getEmail()
            } else {
                if (User.getUsername().isNotEmpty()) User.getUsername() else User.getAccountName()
            }
        }
        // There are three header states. A known name hides the login link and lets a tap on the
        // name sign out. A login token without a name shows the logout text with the same tap.
        // Neither hides nothing: the login link shows, the header is cleared and its click
        // listener is removed.
        if (userMail.isNotEmpty()) {
            tvLinkLogin.visibility = View.GONE
            headerTextView.text = userMail
            headerTextView.setOnClickListener {
                showSignOutDialog()
            }
        } else {
            if (User.getLoginToken().isNotEmpty()) {
                tvLinkLogin.visibility = View.GONE
                headerTextView.text = appResources.getString(R.string.logout)
                headerTextView.setOnClickListener {
                    showSignOutDialog()
                }
            } else {
                tvLinkLogin.visibility = View.VISIBLE
                headerTextView.text = ""
                headerTextView.setOnClickListener(null)
            }
        }
    }

    /**
     * The dialog is shown, and the drawer closed, only while the fragment is attached to an
     * activity. Both dialogs use the tag "dialog".
     */
    private fun showMyCategoriesDialog() {
        val supportFragmentManager = activity?.supportFragmentManager
        val dialogFragment: DialogFragment = MiteVelMycategoriesDialogFragment()
        supportFragmentManager?.let {
            dialogFragment.show(it, "dialog")
            closeDrawer()
        }
    }

    private fun showMyInterestsDialog() {
        val supportFragmentManager = activity?.supportFragmentManager
        val dialogFragment: DialogFragment = MiteVelMyInterestsDialogFragment()
        supportFragmentManager?.let {
            dialogFragment.show(it, "dialog")
            closeDrawer()
        }
    }

    /**
     * The drawer closes before the dialog appears. Confirming signs out through BaseActivity, sets
     * RESULT_OK on the activity and refreshes the header from the user's current state.
     */
    fun showSignOutDialog() {
        closeDrawer()
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.sign_out)
            .setMessage(R.string.sign_out_message)
            .setCancelable(true)
            .setPositiveButton(R.string.sign_out) { dialog, _ ->
                (requireActivity() as BaseActivity).signOut()
                requireActivity().setResult(Activity.RESULT_OK)
                dialog.cancel()
                updateAccountView()
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.cancel()
            }
        builder.create().show()
    }

    /**
     * Orders ascending by sortingPriority; compareValues places null before any non-null value.
     */
    private class CategoryPriorityComparator : Comparator<UserFavouriteCategories> {
        override fun compare(u1: UserFavouriteCategories, u2: UserFavouriteCategories): Int =
            compareValues(u1.sortingPriority, u2.sortingPriority)
    }

    /**
     * Receives taps and long presses from RecyclerItemClickListener; the long-press view may be
     * null.
     */
    interface RecyclerClickListener {
        fun onItemLongClick(view: View?, position: Int)
        fun onItemClick(view: View, position: Int)
    }
}
