package com.velrotor.reader.ui.kioskcontent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.loadImage
import com.velrotor.reader.ui.YoutubeContentItem
import org.json.JSONArray

/**
 * The cards of one kiosk page: the cover, supplements, web views and the lists of teasers,
 * RSS and YouTube items, in the order [buildPositionTypeMap] gives.
 */
open class KioskContentAdapter(
    activity: BaseActivity,
    provisional: ProvisionalItem,
    teasers: List<Teaser>?,
    youtubeContentItems: List<YoutubeContentItem>?,
    rssList: List<FullRSS>?,
    isFirstKioskTab: Boolean,
    demoProvisional: ProvisionalItem?,
    private val isSectionUnderCoverCard: Boolean,
    private val collapsedListener: OnListCollapsedListener?
) : RecyclerView.Adapter<ViewHolder>() {

    open class KioskItem @JvmOverloads constructor(val mType: Int, val mIndex: Int, var mNeedsUrlWork: Boolean = false)

    protected val mActivity: BaseActivity = activity
    protected val mInflater: LayoutInflater = LayoutInflater.from(activity)
    protected val mResources: AppResources = Application.getAppResources()
    protected var mProvisional: ProvisionalItem? = provisional
    protected var mDemoProvisional: ProvisionalItem? = demoProvisional
    protected var mIsFirstKioskTab = isFirstKioskTab
    protected var mTeasers: List<Teaser>? = teasers
    protected var mCategories: List<String>? = teasers?.map { it.title }
    protected var mListOfYoutubeItems: List<YoutubeContentItem>? = youtubeContentItems
    protected var mRssItems: List<FullRSS>? = rssList
    protected var mRssCategories: List<String>? = rssList?.mapNotNull { it.category() }?.distinct()
    protected val config = AppConfig.getInstance().getConfiguration().getJson()
    protected var mWebViewUrls: List<String>? = JSONHelper.toStringArray(config.optJSONArray("web_views")).toList()
    protected var mAppendixCards: JSONArray? = config.optJSONArray("appendix_cards")
    /** The issues the supplement cards choose from, by title. */
    var appendixProvisionals: List<ProvisionalItem> = emptyList()
    protected var mPositionTypeList: List<KioskItem> = buildPositionTypeMap()

    fun updateTeasers(teasers: List<Teaser>?) {
        mTeasers = teasers
        mCategories = teasers?.map { it.title }
        refresh()
    }

    fun refresh() {
        mPositionTypeList = buildPositionTypeMap()
        notifyDataSetChanged()
        collapsedListener?.onListCollapsed(mPositionTypeList.size <= 1)
    }

    fun getFrontPageType(): Int = if (isSectionUnderCoverCard) TYPE_COVER_WITH_SECTION else TYPE_COVER

    open fun buildPositionTypeMap(): List<KioskItem> {
        val items = ArrayList<KioskItem>()
        if (mProvisional != null) items.add(KioskItem(getFrontPageType(), -1))
        if (mIsFirstKioskTab) for (i in 0 until (mAppendixCards?.length() ?: 0)) items.add(KioskItem(TYPE_APPENDIX, i, true))
        var index = 0
        while (index < (mWebViewUrls?.size ?: 0)) index = addWebViewCard(index, items)
        index = 0
        while (index < (mTeasers?.size ?: 0)) index = addTeaserCard(index, items)
        index = 0
        while (index < (mRssItems?.size ?: 0)) index = addRssCard(index, items)
        for (i in 0 until (mListOfYoutubeItems?.size ?: 0)) items.add(KioskItem(TYPE_YOUTUBE, i))
        return items
    }

    /** Adds the card of the web view at [index]; returns the next index. */
    fun addWebViewCard(index: Int, items: MutableList<KioskItem>): Int {
        items.add(KioskItem(TYPE_WEB, index))
        return index + 1
    }

    fun addRssCard(index: Int, items: MutableList<KioskItem>): Int {
        items.add(KioskItem(TYPE_RSS, index))
        return index + 1
    }

    fun addCategoryListCard(index: Int, items: MutableList<KioskItem>, buttonsEnabled: Boolean) {
        items.add(KioskItem(TYPE_CATEGORY, index, buttonsEnabled))
    }

    fun addTeaserCard(index: Int, items: MutableList<KioskItem>): Int {
        items.add(KioskItem(TYPE_TEASER, index))
        return index + 1
    }

    override fun getItemCount(): Int = mPositionTypeList.size

    override fun getItemViewType(position: Int): Int = mPositionTypeList[position].mType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        TYPE_COVER_URL, TYPE_COVER, TYPE_COVER_WITH_SECTION, TYPE_DEMO, TYPE_TOP_STORY_PORTRAIT, TYPE_TOP_STORY ->
            CoverImageCardViewHolder(mInflater.inflate(R.layout.kiosk_cover_image_card, parent, false))
        TYPE_APPENDIX -> AppendixCardViewHolder(mInflater.inflate(R.layout.kiosk_appendix_card, parent, false))
        TYPE_WEB, TYPE_AD -> WebCardViewHolder(mInflater.inflate(R.layout.kiosk_webview, parent, false))
        else -> ViewHolder(mInflater.inflate(android.R.layout.simple_list_item_1, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mPositionTypeList[position]
        when (holder) {
            is CoverImageCardViewHolder -> bindCover(holder, item)
            is AppendixCardViewHolder -> bindAppendix(holder, item.mIndex)
            is WebCardViewHolder -> when (item.mType) {
                TYPE_AD -> WebViewCardHelper(mActivity).setup(mResources.getString(R.string.kiosk_dfp_template), holder)
                TYPE_WEB -> WebViewCardHelper(mActivity).setup(mWebViewUrls!![item.mIndex], holder)
            }
            else -> (holder.itemView as TextView).text = when (item.mType) {
                TYPE_TEASER -> mTeasers!![item.mIndex].title
                TYPE_CATEGORY -> mCategories!![item.mIndex]
                TYPE_RSS -> mRssItems!![item.mIndex].title
                TYPE_RSS_CATEGORY -> mRssCategories!![item.mIndex]
                else -> mListOfYoutubeItems?.getOrNull(item.mIndex)?.videoId
            }
        }
    }

    private fun bindCover(holder: CoverImageCardViewHolder, item: KioskItem) {
        val provisional = (if (item.mType == TYPE_DEMO) mDemoProvisional else mProvisional) ?: return
        holder.titleView.text = provisional.titleWithNoDate
        holder.dateView.text = DateHelper.formatDate(provisional.publicationDate, mResources.getString(R.string.cover_card_date))
        val image = if (item.mType == TYPE_TOP_STORY || item.mType == TYPE_TOP_STORY_PORTRAIT) provisional.topStory else provisional.largestFrontPage
        image?.let { holder.frontPageImage.loadImage(it.url, it.width, it.height) }
        holder.rootLayout.setOnClickListener { mActivity.openOrStartDownload(provisional, null, false, 0, true) }
    }

    private fun bindAppendix(holder: AppendixCardViewHolder, index: Int) {
        val card = mAppendixCards!!.getJSONObject(index)
        val titles = JSONHelper.toStringArray(card.optJSONArray("titles"))
        holder.textView?.text = card.optString("title")
        holder.textView?.visibility = if (card.optString("title").isEmpty()) View.GONE else View.VISIBLE
        AppendixCardHelper(mActivity, appendixProvisionals.filter { it.titleWithNoDate in titles }).setUpRecycler(holder)
    }

    companion object {
        const val TYPE_COVER_URL = 1
        const val TYPE_COVER = 2
        const val TYPE_COVER_WITH_SECTION = 3
        const val TYPE_WEB = 4
        const val TYPE_YOUTUBE = 5
        const val TYPE_RSS = 6
        const val TYPE_TEASER = 7
        const val TYPE_CATEGORY = 8
        const val TYPE_DEMO = 10
        const val TYPE_TOP_STORY_PORTRAIT = 15
        const val TYPE_TOP_STORY = 16
        const val TYPE_RSS_CATEGORY = 17
        const val TYPE_APPENDIX = 18
        const val TYPE_AD = 19
    }
}
