/*
 * Keeps a local Room database of feed articles (MiteVel) and the user's favourite categories in
 * step with a remote snapshot feed, and offers queries, bookmarking, search and clean-up over it.
 * getMiteVelFeed drives the sync. It reads the last stored snapshot key, fetches and parses the
 * changes, rewrites the articles and their category rows, then stores the new key and rebuilds the
 * favourite-category list. The two private category builders are reached only from that path. The
 * topicIds map they read is filled by a push-topic callback during the same sync. The LiveData and
 * Flow fields are built once per repository, so every caller observes the same streams.
 */
package at.apa.pdfwlclient.lensing.miteVel

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.lifecycle.LiveData
import at.apa.pdfwlclient.lensing.hybrid.FeedConfig
import at.apa.pdfwlclient.lensing.hybrid.model.ApiMiteVel
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.UserFavouriteCategories
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.cleverpush.CleverPush
import com.velrotor.reader.Application
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.L
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import mapping.LiveNewsMapper
import parsing.HybridDataParser

class MiteVelRepository(liveNewsdb: MiteVelRoomDatabase) {

    private val database: MiteVelRoomDatabase = liveNewsdb
    /**
     * Built once from the DAO when the repository is constructed; getMiteVelLiveData hands out
     * this same instance rather than querying again.
     */
    private var miteVelLiveData: LiveData<List<MiteVel>> =
        liveNewsdb.miteVelDao().getMiteVelLiveData()

    private val miteVelFlow: Flow<List<MiteVel>> = liveNewsdb.miteVelDao().observeMiteVel()

    private val favouriteCategoriesLiveData: LiveData<List<UserFavouriteCategories>> =
        liveNewsdb.categoryFeatureDao().getCheckedFavouritesLiveData()
    private val categoriesLiveData: LiveData<List<UserFavouriteCategories>> =
        liveNewsdb.categoryFeatureDao().getFavouritesLiveData()

    private var resources: Resources = Application.getAppContext().resources
    /**
     * Maps push topic names to topic ids. It is filled during getMiteVelFeed and read by category
     * name when UserFavouriteCategories are built. A name with no entry yields a null topic id.
     */
    private val topicIds = HashMap<String, String>()
    private val preferences: SharedPreferences = Application.getAppContext()
        .getSharedPreferences("reader_preferences", Context.MODE_PRIVATE)

    // region mitevel end point updates
    private suspend fun saveMiteVel(results: List<MiteVel>) {
        database.miteVelDao().saveMiteVel(results)
    }

    private suspend fun deleteMiteVelByGuids(guidList: List<String>) {
        database.miteVelDao().deleteMiteVelByGuids(guidList)
    }

    private suspend fun deleteCategoriesByGuids(guidList: List<String>) {
        database.miteVelDao().deleteCategoriesByGuids(guidList)
    }
    // endregion

    /**
     * Create a List of all categories from the MiteVel list.
     */
    private suspend fun insertUserCategories(
        results: List<MiteVel>?,
        mutableListOfAllCategories: MutableList<UserFavouriteCategories>
    ) {
        L.debug("sorting", "MiteVelRepository insertUserCategoriesInDB start")
        // Create a List of all the Categorys
        results?.let {
            // Each article's comma-separated category string is split without trimming, so
            // "Sport,Politik" yields Sport and Politik, while "Sport, Politik" yields " Politik"
            // with a leading space as a separate name. The special category resource is skipped,
            // and each new entry starts checked, off the start page, with priority 0.
            for (result in it) {
                if (result.category.isNotEmpty()) {
                    for (category in result.category.split(",")) {
                        if (category == resources.getString(R.string.special_category)) {
                            continue
                        }
                        mutableListOfAllCategories.add(
                            UserFavouriteCategories(
                                category,
                                true,
                                topicIds[category],
                                false,
                                0
                            )
                        )
                    }
                }
            }
        }

        // Remove duplicates
        val uniqueCategories = mutableListOfAllCategories.distinctBy {
            // distinctBy keeps the first occurrence of each name, so entries already in the passed
            // list win over the defaults appended after them.
            it.category
        }

        // Store new list
        saveUserCategories(uniqueCategories.toMutableList())
    }

    private suspend fun insertUserCategoriesKeepingPreferences(
        results: List<MiteVel>?,
        userFavouriteCategories: List<UserFavouriteCategories>?,
        mutableListOfAllCategories: MutableList<UserFavouriteCategories>?
    ) {
        // Only categories found in results are added here. If mutableListOfAllCategories is null,
        // nothing is added and an empty list is passed to saveUserCategories.
        val userCategories = mutableListOf<UserFavouriteCategories>()

        results?.let {
            // Create a List of all categories from the MiteVel.
            val categoryList = results.filterNotNull().distinctBy {
                it.category
            }

            // Iterate through the list and insert the categories in new List
            for (category in categoryList) {
                for (itemCategory in category.category.split(",")) {
                    if (itemCategory == resources.getString(R.string.special_category)) {
                        L.debug(
                            "sorting",
                            "MiteVelRepository insertUserCategoriesInDbKeepingUserPreference Special cat removed"
                        )
                        continue
                    }
                    mutableListOfAllCategories?.let { allCategories ->
                        // If the category is empty ignore
                        if (itemCategory.isNotEmpty()) {
                            // Find the category in the old list
                            val userCat = allCategories.firstOrNull {
                                itemCategory == it.category
                            }
                            // If the category exists insert the old favorited value in the new list
                            if (userCat != null) {
                                // A known category keeps its checked, start-page and priority
                                // settings; only its topic id is refreshed from topicIds.
                                userCategories.add(
                                    UserFavouriteCategories(
                                        userCat.category,
                                        userCat.checked,
                                        topicIds[itemCategory],
                                        userCat.startpage_checked,
                                        userCat.sortingPriority
                                    )
                                )
                            } else {
                                // If it is a new item, we will initiate the value to true (favorite)
                                userCategories.add(
                                    UserFavouriteCategories(
                                        itemCategory,
                                        true,
                                        topicIds[itemCategory],
                                        false,
                                        0
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        saveUserCategories(userCategories)
    }

    suspend fun bookmarkMiteVel(
        guid: String
    ) {
        database.miteVelDao().bookmarkMiteVel(guid)
    }

    /**
     * The article is saved before its categories. A null list stores just the article, while each
     * given name becomes one row carrying the article guid and publish date.
     */
    suspend fun addMiteVelAndCategories(miteVel: MiteVel, catagories: List<String>?) {
        val miteVelCategories = mutableListOf<MiteVelCategory>()
        L.debug("pushTest", " miteVel saved " + miteVel.guid + "  " + miteVel.title)
        saveMiteVel(listOf(miteVel))
        if (catagories == null) {
            return
        }
        catagories.forEach {
            val miteVelCategory =
                MiteVelCategory(miteVel.guid, it, miteVel.published)
            miteVelCategories.add(miteVelCategory)
            L.debug("pushTest", " category saved " + miteVel.guid + "  " + miteVelCategory)
        }
        database.miteVelCategoryDao().insertCategories(miteVelCategories)
    }

    suspend fun getMiteVel(article_id: String): MiteVel =
        database.miteVelDao().getMiteVelByArticleId(article_id)

    /**
     * Category rows dated up to the cut-off are deleted first, then the articles published up to
     * it. The returned number is the DAO's result for the article deletion only.
     */
    suspend fun cleanUpDatabase(date: String): Int {
        database.miteVelDao().deleteCategoriesDatedUntil(date)
        return database.miteVelDao().deleteMiteVelPublishedUntil(date)
    }

    suspend fun clearUserCategories() {
        database.categoryFeatureDao().clearFavourites()
    }

    fun getMiteVelLiveData() = miteVelLiveData
    fun getMiteVelFlow() = miteVelFlow
    fun getFavouriteCategoriesLiveData() = favouriteCategoriesLiveData
    suspend fun getMiteVelByGuid(guid: String) = database.miteVelDao().getMiteVelByGuid(guid)

    /**
     * Loads the live news changes since the last stored snapshot and stores them
     * together with their categories in the database.
     */
    suspend fun getMiteVelFeed() {
        L.debug("hybrid", "MiteVelRepository.kt getMiteVelFeed")
        // Returns without fetching while the activity reports a running clean-up, so the sync does
        // not start while the tables are being pruned.
        if (MiteVelActivity.isCleanUpRunning()) {
            L.debug("hybrid", "Skipping getMiteVelFeed. Cleanup is running")
            return
        }
        val livenewslist = mutableListOf<MiteVel>()

        // read  snapshot, defaults to something if not found
        val snapshot = ReaderPreferenceUtilities.getStringPreference(
            "last_snapshot",
            "00000000_000000"
        )

        L.debug("hybrid", "MiteVelRepository get snapshot: $snapshot")

        val apiResult = FeedConfig.fetchSnapshot(snapshot)

        // convert to HybridData
        val hybridData = HybridDataParser.parse(apiResult)
        // A failed parse and a delta with zero changes both end the sync with no writes and leave
        // the stored snapshot unchanged.
        if (hybridData == null) {

            L.debug("hybrid", "hybridData was null")
        } else if (hybridData?.delta?.changes == 0)
        {
        L.debug("hybrid", "MiteVelRepository get snapshot, no more data ")
        } else {
            //  full snapshot
            val allHybridapiMiteVel = hybridData?.full?.articles
            val addedMiteVel = hybridData?.delta?.added
            val updatedMiteVel = hybridData?.delta?.updated

            val mergedLivenewslist = mutableListOf<ApiMiteVel>()
            // Added and updated items go into one list and are handled alike; the mapped articles
            // are saved later in a single call.
            if (addedMiteVel != null) {
                L.debug("hybrid", "MiteVelRepository addedMitevel " + addedMiteVel?.size)
                mergedLivenewslist.addAll(addedMiteVel.toMutableList())
            }
            if (updatedMiteVel != null) {
                L.debug("hybrid", "MiteVelRepository updatedMitevel " + updatedMiteVel?.size)
                mergedLivenewslist.addAll(updatedMiteVel.toMutableList())
            }
            // A non-empty full list means a full reload. Both tables are emptied, and the caller
            // stays suspended on join until that finishes, before any item of this response is
            // written. This keeps the new rows from being wiped by the clear.
            if (allHybridapiMiteVel != null && allHybridapiMiteVel.size > 0) {
                L.debug("hybrid",
                    "MiteVelRepository allHybridMitevel ${allHybridapiMiteVel.size} Delete all old mitevel")
                CoroutineScope(Dispatchers.IO).launch {
                    database.miteVelDao().clearMiteVel()
                    database.miteVelCategoryDao().clearCategories()

                }.join()
                mergedLivenewslist.addAll(allHybridapiMiteVel.toMutableList())
            }

            L.debug("hybrid", "MiteVelRepository mergedLivenewslist ${mergedLivenewslist.size}")
            // Items without nested data are skipped entirely: they are neither mapped nor given
            // category rows. Each category name becomes a row keyed by the item id and its publish
            // date; for example, an item with categories Sport and Politik inserts two rows.
            mergedLivenewslist.forEach { item ->
                val nestedData = item.data
                if (nestedData != null) {
                    livenewslist.add(LiveNewsMapper.map(item))

                    val miteVelCategories = mutableListOf<MiteVelCategory>()
                    nestedData.categories.forEach {
                        val miteVelCategory =
                            MiteVelCategory(item.id, it, item.published)
                        miteVelCategories.add(miteVelCategory)
                    }
                    database.miteVelCategoryDao().insertCategories(miteVelCategories)
                }
            }


            val removedMitevel = hybridData?.delta?.removed
            // deletion
            if (removedMitevel != null && removedMitevel.size > 0) {
                val guidsToRemove = mutableListOf<String>()
                removedMitevel.forEach {
                    guidsToRemove.add(it.id)
                }

                L.debug("hybrid", "Delete $guidsToRemove")
                deleteMiteVelByGuids(guidsToRemove)
                deleteCategoriesByGuids(guidsToRemove)

            }

            // database insert, then save snapshot
            if (livenewslist.size > 0) {
                saveMiteVel(livenewslist)
                L.debug("hybrid", "Data put in database  Size: " + livenewslist.size)
            }

            // The new snapshot key is stored only after articles were saved or removals applied. A
            // run that throws earlier therefore requests the same changes again next time. A run
            // that changed nothing returns here and skips the category update.
            if ((livenewslist.size > 0) || ((removedMitevel != null &&  (removedMitevel.size > 0)))) {
                ReaderPreferenceUtilities.putStringPreference(
                    "last_snapshot",
                    hybridData?.snapshot
                )
            } else {
                L.debug("hybrid", "No data in hybridData")
                return
            }

            // The callback fills topicIds from the push library's available topics, mapping each
            // topic name to its id.
            CleverPush.getInstance(CleverPush.context).getAvailableTopics { topics ->
                for (topic in topics) {
                    topicIds[topic.name] = topic.id
                }
            }

        L.debug("hybrid", "handle catagory favorites.  mitevel: " + livenewslist.size)

            // obtain categories and store those as user categories
            val tmpUserCategories = database.categoryFeatureDao().getAllFavourites()
            val userCategories = tmpUserCategories.toMutableList()
            val currentUserCategories =
                database.categoryFeatureDao().getFavouritesLiveData().value

            if (tmpUserCategories.isNotEmpty()) {
                insertUserCategoriesKeepingPreferences(
                    livenewslist,
                    currentUserCategories,
                    userCategories
                )
            } else {
                insertUserCategories(livenewslist, userCategories)
            }
        }
    }

    suspend fun getMiteVelByCategory(category: String): List<MiteVel> =
        database.miteVelDao().getMiteVelByCategory(category)

    suspend fun getMiteVelFromDbForFavoritesCategorys(categorys: List<String>): List<MiteVel> =
        database.miteVelDao().getMiteVelByCategories(categorys)

    fun getDatabase(): MiteVelRoomDatabase = database
    suspend fun getMiteVelByWebstoryId(webstoryId: String): MiteVel? =
        database.miteVelDao().getMiteVelByWebstoryId(webstoryId)

    /**
     * Unlike getMiteVelByWebstoryId, this function does not suspend, so the DAO call runs on the
     * caller's thread.
     */
    fun findMiteVelByWebstoryId(webstoryId: String): MiteVel? =
        database.miteVelDao().getCachedMiteVel(webstoryId)

    fun getCategoriesLiveData() = categoriesLiveData

    /**
     * Both category builders end here, writing their list through insertFavourites.
     */
    suspend fun saveUserCategories(categories: List<UserFavouriteCategories>) {
        database.categoryFeatureDao().insertFavourites(categories)
    }

    suspend fun unbookmarkMiteVel(guid: String) {
        database.miteVelDao().unbookmarkMiteVel(guid)
    }

    suspend fun searchMiteVel(query: String): List<MitevelFTS> {
        return database.miteVelDao().searchMiteVel(query)
    }

    suspend fun searchMiteVelInCategory(query: String, category: String): List<MitevelFTS> {
        return database.miteVelDao().searchMiteVelInCategory(query, category)
    }
}
