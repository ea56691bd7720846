/*
 * Room access for stored news categories: inserts a list, replacing rows whose primary key already
 * exists, and can empty the whole categories table.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import at.apa.pdfwlclient.lensing.miteVel.MiteVelCategory

@Dao
interface MiteVelCategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCategories(categoriesList: List<MiteVelCategory>)

    @Query("DELETE FROM newsCategories_table")
    suspend fun clearCategories()
}
