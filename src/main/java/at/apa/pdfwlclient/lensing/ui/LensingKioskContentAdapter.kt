/*
 * Extends the kiosk content adapter to set the order of cards on a kiosk tab and to add a Sollazo
 * web card type. buildPositionTypeMap first places the fixed cards: the top story or front page,
 * demo, ad, appendix and Sollazo cards. It then interleaves web view, YouTube, RSS and teaser
 * cards by comparing a rising priority counter with per-type priorities read from resources.
 * onCreateViewHolder makes a WebCardViewHolder for the Sollazo type, and onBindViewHolder sets
 * that card up with a region from the user config before the base class binds every holder.
 */
package at.apa.pdfwlclient.lensing.ui

import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep

import at.apa.pdfwlclient.lensing_ruhrnachrichten.R

import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.ui.YoutubeContentItem
import com.velrotor.reader.ui.kioskcontent.KioskContentAdapter
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import com.velrotor.reader.ui.kioskcontent.WebCardViewHolder

import org.json.JSONArray

@Keep
class LensingKioskContentAdapter(
    activity: BaseActivity,
    provisional: ProvisionalItem,
    teasers: List<Teaser>?,
    youtubeContentItems: List<YoutubeContentItem>?,
    rssList: List<FullRSS>?,
    isFirstKioskTab: Boolean,
    demoProvisional: ProvisionalItem?,
    isSectionUnderCoverCard: Boolean,
    collapsedListener : OnListCollapsedListener?
)
    : KioskContentAdapter(activity, provisional, teasers, youtubeContentItems, rssList, isFirstKioskTab, demoProvisional, isSectionUnderCoverCard, collapsedListener) {
    private val TAG = LensingKioskContentAdapter::class.java.simpleName

    override fun buildPositionTypeMap(): List<KioskItem> {
        val webViewPriority = mResources.getInteger(R.integer.card_priority_webview)
        val youtubePriority = mResources.getInteger(R.integer.card_priority_youtube)
        val rssPriority = mResources.getInteger(R.integer.card_priority_rss)
        val teaserPriority = mResources.getInteger(R.integer.card_priority_article_teaser)
        val youtubeListSize = mListOfYoutubeItems?.size ?: 0
        // In category mode the teaser and RSS counts come from the category lists, not the item
        // lists, so the loop below walks categories; a null list counts as zero.
        val teaserListSize = if(Application.isTeasersCategories()) mCategories?.size ?: 0  else mTeasers?.size ?: 0
        val rssListSize = if(Application.isTeasersCategories()) mRssCategories?.size ?: 0 else mRssItems?.size ?: 0
        val webViewUrlsListSize = mWebViewUrls?.size ?: 0

        val kioskItems = ArrayList<KioskItem>()

        var rssItemIndex = 0
        var teaserIndex = 0
        var youtubeIndex = 0
        var webViewUrlsIndex = 0
        // A branch fires once the counter reaches its priority, and the counter then only grows.
        // With teaser 1, rss 2, youtube 3 and webview 4, the cards come as teaser, then rss and
        // teaser, then webview, youtube, rss and teaser on every later pass.
        var priority = 1

        // Add top story -> imageCard
        if(mProvisional != null && mProvisional!!.topStory != null) {
            // The top story is portrait when its height exceeds 1.2 times its width: 1300x1000 is
            // portrait, but 1200x1000 is not.
            if (mProvisional!!.topStory!!.getHeight() > mProvisional!!.topStory!!.getWidth() * 1.2f) {
                kioskItems.add(KioskItem(TYPE_TOP_STORY_PORTRAIT, 0))
            } else {
                kioskItems.add(KioskItem(TYPE_TOP_STORY, 0))
            }
        } else if(mProvisional != null){
            // Without a top story, the first card is the cover URL in category mode and otherwise
            // the type from getFrontPageType; without a provisional, no first card is added.
            kioskItems.add(KioskItem(if(Application.isTeasersCategories()) TYPE_COVER_URL else getFrontPageType(), -1, false))
        }

        // Add Demo Version provisional
        if(mIsFirstKioskTab && mDemoProvisional != null){
            kioskItems.add(KioskItem(TYPE_DEMO, -1, false))
        }

        // Add Ad  2 card
        val adUrl = mResources.getString(R.string.kiosk_dfp_template)
        // The ad card is added only on the first tab, and only when the template resource is
        // non-empty.
        if (mIsFirstKioskTab && adUrl != "") {
            kioskItems.add(KioskItem(TYPE_AD, -1, false))
        }

        // Appendix cards
        if (mIsFirstKioskTab && mAppendixCards != null && mAppendixCards!!.length() > 0) {
            // Adds one appendix card per array element, using the element's index as the card
            // index.
            for (i in 0 until mAppendixCards!!.length()) {
                kioskItems.add(KioskItem(TYPE_APPENDIX, i, true))
            }
        }

        // Homepage web card
        val url = mResources.getString(R.string.url_sollazo_homepage)
        if (url.length > 0) {
            if(Application.isTeasersCategories()) kioskItems.add(KioskItem(SOLLAZO_WEB_CARD_TYPE, 0, false))
            else kioskItems.add(KioskItem(SOLLAZO_WEB_CARD_TYPE, 0, true))
        }

        val firstKioskTabOnlyWebViews =  mResources.getBoolean(R.bool.kiosk_web_view_only_in_first_kiosk_tab)
        // Web views are kept on every tab unless the resource limits them to the first tab.
        val addWebViewsToTheList = !firstKioskTabOnlyWebViews || (firstKioskTabOnlyWebViews && mIsFirstKioskTab)

        while (youtubeIndex < youtubeListSize
                        || rssItemIndex < rssListSize
                        || teaserIndex < teaserListSize
                        || webViewUrlsIndex < webViewUrlsListSize) {

            // If it's time for a web view and there are webviews we add a web view
            if (priority >= webViewPriority) {
                if (webViewUrlsIndex < webViewUrlsListSize) {
                    if (addWebViewsToTheList) {
                        // addWebViewCard, addRssCard and addTeaserCard each return the index to
                        // continue from, and that value replaces the local index.
                        webViewUrlsIndex = addWebViewCard(webViewUrlsIndex, kioskItems)
                    } else {
                        // Skipped URLs still advance the index, so the loop's web view condition
                        // can become false and the loop can end.
                        webViewUrlsIndex++
                    }
                }
                priority++
            }

            // If it's time for a youtube item and there are youtube items left we add a youtube item
            if (priority >= youtubePriority) {
                if (youtubeIndex < youtubeListSize) {
                    kioskItems.add(KioskItem(TYPE_YOUTUBE, youtubeIndex++))
                }
                priority++
            }

            // If it's time for an RSS item and there are RSS items left we add an RSS card
            if (priority >= rssPriority && rssItemIndex < rssListSize) {
                if (Application.isTeasersCategories()) {
                    kioskItems.add(KioskItem(TYPE_RSS_CATEGORY, rssItemIndex++))
                } else {
                    rssItemIndex = addRssCard(rssItemIndex, kioskItems)
                }
                priority++
            }

            // If it's time for a teaser and there are teasers left we add a teaser
            if (priority >= teaserPriority) {
                if (teaserIndex < teaserListSize) {
                    if (Application.isTeasersCategories()) {
                        // Buttons on a category list card are enabled only when there is exactly
                        // one category.
                        val buttonsEnabled = (mCategories!!.size == 1)
                        addCategoryListCard(teaserIndex++, kioskItems, buttonsEnabled)
                    } else {
                        teaserIndex = addTeaserCard(teaserIndex, kioskItems)
                    }
                }
                priority++
            }
        }
        return kioskItems
    }

    /**
     * Maps a JSONArray to its entries read through optString and drops blank ones; a null array
     * gives an empty list.
     */
    fun JSONArray?.toStringList(): List<String> {
        return this?.let { jsonArray ->
            (0 until jsonArray.length())
                .asSequence()
                .map { jsonArray.optString(it) }
                .filter { it.isNotBlank() }
                .toList()
        } ?: emptyList()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val kioskItem = mPositionTypeList[holder.adapterPosition]
        L.debug("sollazoTest", "LensingKioskContentAdapter onBindViewHolder : kioskItem.mType: " + kioskItem.mType)
        // The flag is set before super.onBindViewHolder runs at the end, so the base binding sees
        // it.
        if (kioskItem.mType == TYPE_COVER_URL){
            kioskItem.mNeedsUrlWork = true
        } else if (kioskItem.mType == SOLLAZO_WEB_CARD_TYPE) {

            // The region is the first primary value of the current user config; if there is none,
            // the first fallback value is used, and if that is missing too, an empty string.
            val primaryValues = UserConfig.getPrimaryValues(UserConfig.getCurrent())
            val region : String = if (primaryValues != null && primaryValues.size > 0)  {
                primaryValues[0]
            } else {
                val values = UserConfig.getFallbackValues(UserConfig.getCurrent())
                 if (values.size > 0) values[0] else ""
            }

            val brochureUrl = Replace.of(R.string.url_lensing_shopsel).replace("TITLE", region).build().toString()

            L.debug("sollazoTest", "LensingKioskContentAdapter onBindViewHolder : setup ShopselWebViewCardHelper ")
            // The cast relies on onCreateViewHolder building a WebCardViewHolder for
            // SOLLAZO_WEB_CARD_TYPE.
            ShopselWebCardHelper(mActivity).setup( region, holder as WebCardViewHolder)
        }
        // Every card type, including the two handled above, is still bound by the base class.
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Only the Sollazo type gets the web view layout here; every other view type is created by
        // the base class.
        return if (viewType == SOLLAZO_WEB_CARD_TYPE) {
            val webViewCardLayout = R.layout.kiosk_webview
            val v = mInflater.inflate(webViewCardLayout, parent, false)
            WebCardViewHolder(v)

        } else {
             super.onCreateViewHolder(parent, viewType)
        }
    }
    companion object {
        /**
         * The same view type id is used when the list is built and when holders are created.
         */
        private val SOLLAZO_WEB_CARD_TYPE = 104
    }
}
