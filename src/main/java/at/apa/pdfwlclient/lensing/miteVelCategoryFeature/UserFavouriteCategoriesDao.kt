/*
 * Reads and writes the user's category selections. Suspend queries return one snapshot, while
 * LiveData queries re-emit whenever the table changes. The checked queries keep only selected
 * rows, ordered by sortingPriority, lowest first.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserFavouriteCategoriesDao {
    /**
     * Rows whose id already exists are replaced; rows with a null id get a new generated id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavourites(userFavouritesList: List<UserFavouriteCategories>)

    @Query("SELECT * FROM user_favourite_categories WHERE checked = 1 ORDER BY sortingPriority ASC")
    suspend fun getFavourites(): List<UserFavouriteCategories>

    /** Every stored category, checked or not. */
    @Query("SELECT * FROM user_favourite_table ORDER BY sorting_priority ASC")
    suspend fun getAllFavourites(): List<UserFavouriteCategories>

    @Query("DELETE FROM user_favourite_categories")
    suspend fun clearFavourites()

    @Query("SELECT * FROM user_favourite_categories WHERE checked = 1 ORDER BY sortingPriority ASC")
    fun getCheckedFavouritesLiveData(): LiveData<List<UserFavouriteCategories>>

    @Query("SELECT * FROM user_favourite_categories ORDER BY sortingPriority ASC")
    fun getFavouritesLiveData(): LiveData<List<UserFavouriteCategories>>
}
