package at.apa.pdfwlclient.lensing.miteVel

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.Flow

/**
 * MiteVel store that offers both LiveData and Flow observation, plus suspend queries by category,
 * id, guid and full-text search.
 */
interface MiteVelDataSource {

    /*
     * Use the getCachedMiteVel method to fetch the MiteVel object for a webstoryId previously fetched.
     */
    fun getCachedMiteVel(webstoryId: String): MiteVel?

    suspend fun getMiteVelByWebstoryId(webstoryId: String) : MiteVel?

    /*
     * Use the getMiteVelLiveData method to get a LiveData object to register as an observer.
     */
    fun getMiteVelLiveData(): LiveData<List<MiteVel>>

    /**
     * This is the Flow counterpart of getMiteVelLiveData and emits the whole list on each change.
     */
    fun observeMiteVel(): Flow<List<MiteVel>>

    /*
     * Use the saveMiteVel method to add a list of MiteVel objects to the data source.
     */
    suspend fun saveMiteVel(miteVelList: List<MiteVel>)

    /*
     * Use the clearMiteVel method to remove all MiteVel objects from the data source.
     */
    fun clearMiteVel()


    suspend fun getMiteVelByCategory(category: String): List<MiteVel>

    suspend fun getMiteVelByCategories(categories: List<String>): List<MiteVel>

    /**
     * Results are MitevelFTS rows, not MiteVel objects.
     */
    suspend fun searchMiteVel(query: String): List<MitevelFTS>

    suspend fun searchMiteVelInCategory(query: String, category: String): List<MitevelFTS>

    suspend fun deleteCategoriesDatedUntil(dateTime: String): Int

    suspend fun deleteMiteVelPublishedUntil(dateTime: String): Int

    suspend fun bookmarkMiteVel(guid: String)

    suspend fun unbookmarkMiteVel(guid: String)

    /**
     * Unlike getMiteVelByWebstoryId, this returns a non-null MiteVel.
     */
    suspend fun getMiteVelByArticleId(article_id: String): MiteVel

    suspend fun getMiteVelByGuid(guid: String): MiteVel

    fun deleteCategoriesByGuids(guids: List<String>)

    fun deleteMiteVelByGuids(guids: List<String>)
}
