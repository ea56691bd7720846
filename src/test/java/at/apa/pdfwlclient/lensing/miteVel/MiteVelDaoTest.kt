/*
 * Checks the Room DAOs on a database built by MiteVelDatabaseProvider for the Robolectric
 * application. The tests cover articles, their per-category rows, the user's favourite categories,
 * word search, bookmarks, invalidation and date-based clean-up. Tests fill the tables through
 * store(), which writes each article plus one category row per comma-separated category, then read
 * back through the query methods. The database is closed after each test.
 */
package at.apa.pdfwlclient.lensing.miteVel

import androidx.room.InvalidationTracker
import app.mitevel.MiteVelDatabaseProvider
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.UserFavouriteCategories
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MiteVelDaoTest {

    private val db = MiteVelDatabaseProvider().provideDatabase(RuntimeEnvironment.getApplication())
    private val dao = db.miteVelDao()

    @After
    fun close() = db.close()

    /**
     * Builds an article whose web story id is "ws" plus the guid and whose text fields carry
     * content, so the searches below can match words in it.
     */
    private fun news(guid: String, category: String, content: String, published: String) = MiteVel(
        "Caption $guid", "img.jpg", category, guid, "https://news.example/$guid", 0, 0, published, "", "A. Autor",
        "Dortmund", "False", "False", "Dortmund", "ws$guid", "2", content, "Titel $guid", "<p>$content</p>",
        "1", published, "Titel", guid, "Dach", "zeile")

    private fun store(vararg items: MiteVel) = runBlocking {
        dao.saveMiteVel(items.toList())
        // Splits the stored category string at commas, so "Sport,Lokales" yields two category rows
        // for the same guid, each dated with the article's published time.
        db.miteVelCategoryDao().insertCategories(items.flatMap { m ->
            m.category.split(",").map { MiteVelCategory(m.guid, it, m.published) } })
    }

    @Test
    fun storesArticlesCategoriesAndUserCategoriesAndFindsByWord() = runBlocking {
        store(news("g1", "Sport,Lokales", "Der BVB gewinnt im Derby", "2024-05-02 10:00"),
            news("g2", "Lokales", "Neue Radwege in der Innenstadt", "2024-05-02 11:00"))
        val favourites = db.categoryFeatureDao()
        favourites.insertFavourites(listOf(UserFavouriteCategories("Sport", true, null, false, 1),
            UserFavouriteCategories("Lokales", true, "topic-1", true, 0),
            UserFavouriteCategories("Wetter", false, null, false, 2)))

        // Newest first: g2 at 11:00 comes before g1 at 10:00.
        assertEquals(listOf("g2", "g1"), dao.getMiteVelByCategory("Lokales").map { it.guid })
        // g1 is stored as "Sport,Lokales", yet the row returned for Sport carries just the queried
        // category.
        assertEquals("Sport", dao.getMiteVelByCategory("Sport").single().category)
        assertEquals("wsg2", dao.getMiteVelByGuid("g2").webstoryId)
        // Only rows whose second argument is true are listed, ordered by the last argument:
        // Lokales (0) comes before Sport (1), and Wetter is left out.
        assertEquals(listOf("Lokales", "Sport"), favourites.getFavourites().map { it.category })
        assertEquals("topic-1", favourites.getFavourites()[0].guid)
        // The term is given with asterisks around it, and the fragment Derb is expected to match
        // g1's word Derby.
        assertEquals(listOf("g1"), dao.searchMiteVel("*Derb*").map { it.guid })
        assertEquals(listOf("g2"), dao.searchMiteVelInCategory("*Radwege*", "Lokales").map { it.guid })
        // No stored article has the Wetter category, so even a matching word yields nothing there.
        assertEquals(0, dao.searchMiteVelInCategory("*Derby*", "Wetter").size)
    }

    @Test
    fun bookmarkFlowEmitsAgainWhenAnArticleIsBookmarked() = runBlocking {
        store(news("g1", "Sport", "Text", "2024-05-02 10:00"))
        val bookmarks = withTimeout(10_000) {
            // The first emission is empty, so the bookmark is set from inside onEach and first
            // waits for the next, non-empty emission. The timeout ends the test if that emission
            // never comes.
            dao.observeMiteVel().onEach { if (it.isEmpty()) dao.bookmarkMiteVel("g1") }.first { it.isNotEmpty() }
        }
        assertEquals(1, bookmarks.single().userBookmarked)
        dao.unbookmarkMiteVel("g1")
        assertEquals(0, dao.getMiteVelByGuid("g1").userBookmarked)
    }

    @Test
    fun observersOfTheCategoryViewHearOfChangesToItsTables() {
        val changed = CountDownLatch(1)
        // The latch opens only if writing articles and categories invalidates the observed name
        // within ten seconds.
        db.invalidationTracker.addObserver(object : InvalidationTracker.Observer("MiteVelWithCategory") {
            override fun onInvalidated(tables: Set<String>) = changed.countDown()
        })
        store(news("g1", "Sport", "Text", "2024-05-02 10:00"))
        assertTrue(changed.await(10, TimeUnit.SECONDS))
    }

    @Test
    fun removalAndCleanUpDeleteOnlyTheirRows() = runBlocking {
        store(news("g1", "Sport", "alt", "2024-05-01 08:00"), news("g2", "Sport", "neu", "2024-05-03 08:00"),
            news("g3", "Sport", "weg", "2024-05-03 09:00"))
        // These DAO calls run on the IO dispatcher, off the test thread.
        kotlinx.coroutines.withContext(Dispatchers.IO) {
            dao.deleteMiteVelByGuids(mutableListOf("g3"))
            dao.deleteCategoriesByGuids(mutableListOf("g3"))
            assertNull(dao.getCachedMiteVel("wsg3"))
        }
        // g3's category row is already gone and g2's is later than the cut-off, so only g1's row
        // is deleted.
        assertEquals(1, dao.deleteCategoriesDatedUntil("2024-05-02 00:00:00"))
        // Likewise, only g1's article is published before the cut-off.
        assertEquals(1, dao.deleteMiteVelPublishedUntil("2024-05-02 00:00:00"))
        assertEquals(listOf("g2"), dao.getMiteVelByCategory("Sport").map { it.guid })
    }

    @Test
    fun aCategoryStoredAgainReplacesItsRow() = runBlocking {
        val favourites = db.categoryFeatureDao()
        favourites.insertFavourites(listOf(UserFavouriteCategories("Sport", true, null, false, 0)))
        // Storing the same category again replaces its row. The replacement's false second
        // argument hides it from getFavourites, so the count drops to zero.
        favourites.insertFavourites(listOf(UserFavouriteCategories("Sport", false, null, true, 3)))
        assertEquals(0, favourites.getFavourites().size)
        favourites.clearFavourites()
        favourites.insertFavourites(listOf(UserFavouriteCategories("Sport", true, null, false, 0)))
        assertEquals(1, favourites.getFavourites().size)
    }
}
