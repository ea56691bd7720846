/*
 * Copies the feed article's top-level fields, and those of its nested data block, into a MiteVel
 * field by field, with no checks beyond requiring the data block.
 */
package mapping

import at.apa.pdfwlclient.lensing.hybrid.model.ApiMiteVel
import at.apa.pdfwlclient.lensing.miteVel.MiteVel

/**
 * Turns a feed article into the MiteVel row; its categories are joined with commas.
 */
object LiveNewsMapper {

    fun map(apiMiteVel: ApiMiteVel): MiteVel {
        // Throws NullPointerException when the article has no data block.
        val data = apiMiteVel.data!!
        // The article title fills both caption and title. Categories [a, b] become "a,b", and
        // version is stored as its string form.
        return MiteVel(
            caption = apiMiteVel.title,
            image = data.image,
            category = data.categories.joinToString(","),
            guid = apiMiteVel.id,
            link = apiMiteVel.link,
            paidcontent = data.paidcontent,
            published = apiMiteVel.published,
            source = data.link,
            authors = data.authors,
            location = data.location,
            sticky = data.sticky,
            breaking = data.breaking,
            headline = data.headline,
            webstoryId = data.webstoryId,
            readingTime = data.readingTime,
            content = data.description,
            title = apiMiteVel.title,
            body = data.body,
            version = apiMiteVel.version.toString(),
            updated = apiMiteVel.updated,
            titleBoldPart = data.titleBoldPart,
            titleRegularPart = data.titleRegularPart,
            headlineBoldPart = data.headlineBoldPart,
            headlineRegularPart = data.headlineRegularPart
        )
    }
}
