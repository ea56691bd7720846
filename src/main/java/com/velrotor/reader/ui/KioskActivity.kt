/*
 * onCreate reads the app configuration, builds the toolbar, drawer and tabbed pager, starts
 * loading the top graphic, and then fetches the issue list on an IO thread. When the list arrives
 * on the main thread, it is stored and handed to the pager adapter, and the tabs are bound to the
 * pager; a failure only hides the progress and logs. The header is transparent and untitled on
 * page 0 and solid and titled on other pages, switched by the adapter's selection callback.
 * Subclasses can replace the views, adapter, grid page, data source and header styling through the
 * open methods.
 */
package com.velrotor.reader.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.layout.NavDrawerItemLayout
import com.velrotor.reader.layout.SlidingTabLayout
import com.velrotor.reader.ui.kioskcontent.KioskFragmentPagerAdapter
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * The ePaper kiosk: fetches its issues ([getProvisionalRx]) and shows them in a tabbed pager made by
 * [createFragmentPagerAdapter], under a header with the top graphic.
 */
open class KioskActivity : BaseActivity() {

    lateinit var teaserRepository: TeaserRepository
    /**
     * Looked up from the component on first read rather than injected; by default that read is
     * getProvisionalRx's during onCreate.
     */
    val kioskRepository: KioskRepository by lazy { GenericComponentWrapper.getComponent(application).getKioskRepository() }

    lateinit var mConfig: JSONObject
    lateinit var mTitles: Array<String>
    lateinit var mToolbar: Toolbar
    protected lateinit var viewPager: ViewPager
    protected lateinit var tabLayout: SlidingTabLayout
    protected lateinit var pagerAdapter: KioskFragmentPagerAdapter
    /**
     * The last loaded issue list. It is null until a load succeeds, and only this class can assign
     * it.
     */
    var provisional: ProvisionalKt? = null
        private set
    /**
     * Kept so onDestroy can dispose the load and its callbacks never reach a destroyed activity.
     */
    private var provisionalSubscription: Disposable? = null

    /** What the pager adapter needs of the kiosk: its page titles and its grid page. */
    inner class KioskFragmentPagerAdapterArguments {
        /**
         * Two fixed tab titles, today and archive, read from string resources when this object is
         * built.
         */
        val pageTitles = arrayOf(getString(R.string.kiosk_tab_today), getString(R.string.kiosk_tab_archive))

        /**
         * Delegates to the activity's open createGridFragment, so a subclass override also shapes
         * the adapter's grid pages.
         */
        fun createGridFragment(args: Bundle?): KioskGridFragment = this@KioskActivity.createGridFragment(args)
    }

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectKioskActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read first because the title list and the top photo URL below both come from it.
        mConfig = AppConfig.getInstance().getConfiguration().getJson()
        mTitles = JSONHelper.toStringArray(mConfig.optJSONArray("titles"))
        setContentView(R.layout.kiosk_activity)
        // Must follow setContentView, since it finds the toolbar, pager and tabs by id. The header
        // calls after it need mToolbar.
        setupViews()
        // A missing "top_photo" entry gives optString's empty default, which loadTopPhoto skips.
        loadTopPhoto(mConfig.optString("top_photo"))
        // The screen opens in page 0's look, a transparent toolbar with no title, the same look
        // onSelectionDone sets for page 0.
        showTransparentHeaderColors()
        setToolbarTitleVisibility(false)
        showProgress(true)
        // The load runs on an IO thread and results come back on the main executor, so both
        // callbacks can touch views.
        provisionalSubscription = getProvisionalRx()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(ContextCompat.getMainExecutor(this)))
            .subscribe({ onProvisionalLoaded(it) }, {
                // On failure the adapter gets no issues and the tabs are never bound; only the
                // progress is hidden and the message logged.
                showProgress(false)
                L.error("KioskActivity", "issues not loaded: ${it.message}")
            })
    }

    open fun setupViews() {
        mToolbar = findViewById(R.id.kiosk_toolbar)
        setSupportActionBar(mToolbar)
        setupDrawer()
        viewPager = findViewById(R.id.kiosk_pager)
        tabLayout = findViewById(R.id.kiosk_tabs)
        pagerAdapter = createFragmentPagerAdapter()
        // Page 0 gets the transparent, untitled header; any other page gets the solid header with
        // a title.
        pagerAdapter.onSelectionDone = { page ->
            if (page == 0) showTransparentHeaderColors() else showSolidHeaderColors()
            setToolbarTitleVisibility(page != 0)
        }
        viewPager.adapter = pagerAdapter
        tabLayout.setAdapter(pagerAdapter)
    }

    /** The drawer's items (the reader's, then the app's own) open what they name; the toolbar's button opens it. */
    private fun setupDrawer() {
        val drawer = findViewById<DrawerLayout>(R.id.kiosk_drawer_layout)
        val items = findViewById<ViewGroup>(R.id.kiosk_drawer_items)
        // Walks the whole drawer tree, so items nested inside sub-groups also get the listener.
        items.forEachItem { item ->
            item.setOnClickListener {
                drawer.closeDrawers()
                item.handleClick(this)
            }
        }
        mToolbar.setNavigationIcon(R.drawable.ic_drawer)
        // The toolbar's navigation button opens the drawer from the start edge.
        mToolbar.setNavigationOnClickListener { drawer.openDrawer(GravityCompat.START) }
    }

    private fun ViewGroup.forEachItem(action: (NavDrawerItemLayout) -> Unit) {
        // Depth-first: a NavDrawerItemLayout gets the action and is not searched further. Other
        // groups are searched recursively, and plain views are skipped.
        children.forEach { if (it is NavDrawerItemLayout) action(it) else if (it is ViewGroup) it.forEachItem(action) }
    }

    private fun onProvisionalLoaded(provisional: ProvisionalKt) {
        // Kept on the activity so the loaded list stays readable after this callback.
        this.provisional = provisional
        showProgress(false)
        pagerAdapter.setProvisional(provisional)
        // Tabs are bound only after the adapter has the issues, once per successful load.
        tabLayout.setViewPager(viewPager)
    }

    open fun createFragmentPagerAdapter(): KioskFragmentPagerAdapter =
        KioskFragmentPagerAdapter(supportFragmentManager, KioskFragmentPagerAdapterArguments())

    /**
     * The given bundle is attached as is, including null.
     */
    open fun createGridFragment(args: Bundle?): KioskGridFragment = KioskGridFragment().apply { arguments = args }

    /** The kiosk's issues: all of them, newest first. */
    open fun getProvisionalRx(): Single<ProvisionalKt> = kioskRepository.getProvisional()

    open fun setToolbarTitleVisibility(visible: Boolean) {
        // Does nothing when no support action bar is set.
        supportActionBar?.setDisplayShowTitleEnabled(visible)
    }

    open fun showSolidHeaderColors() {
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.semi_dark_grey))
    }

    open fun showTransparentHeaderColors() {
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.invisible))
    }

    open fun setTopGraphic(resource: Drawable) {
        findViewById<ImageView>(R.id.header_image).setImageDrawable(resource)
    }

    /** Loads the header's top graphic from [topPhotoUrl]; none without one. */
    protected open fun loadTopPhoto(topPhotoUrl: String) {
        // An empty URL means no header graphic, and Glide is never called.
        if (topPhotoUrl.isEmpty()) return
        // Glide ties the request to this activity's lifecycle, so it is dropped when the activity
        // is destroyed.
        Glide.with(this).load(topPhotoUrl).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = setTopGraphic(resource)
            // Nothing to release: the drawable was handed to the header image and is not kept
            // here.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }


    override fun onDestroy() {
        // Disposed before super, so a late result can no longer call onProvisionalLoaded on a
        // destroyed activity.
        provisionalSubscription?.dispose()
        super.onDestroy()
    }
}
