/*
 * Room row for one category choice, with selection flags and sort position; id stays null until
 * Room generates it on insert.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "user_favourite_categories")
data class UserFavouriteCategories(
    var category: String? = null,
    var checked: Boolean = false,
    var guid: String? = null,
    var startpage_checked: Boolean = false,
    var sortingPriority: Int = 0
){
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null
}
