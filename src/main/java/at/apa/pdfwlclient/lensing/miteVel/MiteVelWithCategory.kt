package at.apa.pdfwlclient.lensing.miteVel

import androidx.room.DatabaseView
import androidx.room.Embedded

/**
 * Row of the view MiteVelWithCategory: an article once per category row, with that category.
 */
@DatabaseView(
    viewName = "MiteVelWithCategory",
    value = "SELECT  caption,image, miteVelCategory_table.category_name as category,mitevel_table.guid,link,paidcontent,userbookmarked,published,source,authors,location,sticky,breaking,headline,webstoryId,readingTime,content,title,body,version,updated,titleBoldPart,titleRegularPart,headlineBoldPart,headlineRegularPart     from mitevel_table, miteVelCategory_table  where  mitevel_table.guid = miteVelCategory_table.guid"
)
data class MiteVelWithCategory(@Embedded val miteVel: MiteVel)
