package at.apa.pdfwlclient.lensing.miteVel

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Fts4

/**
 * Room entity for the mitevel_fts table, whose rows are returned by the search queries. It is a
 * full-text (FTS4) table, so it needs no primary key of its own.
 */
@Fts4
@Entity(tableName = "mitevel_fts")
data class MitevelFTS(
    @ColumnInfo(name = "caption")
    val caption: String,

    @ColumnInfo(name = "category")
    val category: String,

    @ColumnInfo(name = "paidcontent")
    private var paidcontent: Int,

    @ColumnInfo(name = "guid")
    val guid: String,

    @ColumnInfo(name = "published")
    val published: String,

    @ColumnInfo(name = "authors")
    val authors: String,

    @ColumnInfo(name = "location")
    val location: String,

    @ColumnInfo(name = "headline")
    val headline: String,

    @ColumnInfo(name = "content")
    val content: String,

    @ColumnInfo(name = "title")
    val title: String) {

    /**
     * This is the only read access to paidcontent. The search adapter treats 1 as paid.
     */
    fun getPaidContent():Int {
        return paidcontent
    }
}
