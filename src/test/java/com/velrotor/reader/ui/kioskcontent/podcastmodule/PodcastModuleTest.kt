/*
 * Tests PodcastModuleViewModel against a ContentServer that serves the audio feed, with CacheApi
 * pointed at it. setupPodcastModule takes the feed id and key from the audio section of AppConfig,
 * loads that feed's podcasts, stores them through podcastDaoHelper and lists their newest episodes
 * across podcasts, newest first and at most five. The tests also check playback, a download into
 * the core cache, an error log for a failed download, and the see-all link. The link opens
 * AudioUniverseActivity with several stored podcasts or PodcastOverviewActivity with one. With the
 * server down, the module is hidden. The holder is assembled from bare views, so no layout is
 * inflated.
 */
package com.velrotor.reader.ui.kioskcontent.podcastmodule

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.LiveNewsStandIns.Companion.waitFor
import com.google.android.exoplayer2.upstream.DataSourceUtil
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.velrotor.reader.Application
import com.velrotor.reader.DynamicActivity
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.AudioUniverseActivity
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastWithEpisodes
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.api.CacheApi
import com.velrotor.reader.base.utils.AppConfig
import contentserver.ContentServer
import java.nio.file.Files
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PodcastModuleTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own activity, holder and
     * started server.
     */
    private val activity = Robolectric.buildActivity(DynamicActivity::class.java)
        .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
    private val core = (activity.application as Application).coreComponent
    private val seeAll = TextView(activity).apply { id = R.id.podcast_module_see_all }
    private val holder = PodcastModuleViewHolder(
        RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) },
        FrameLayout(activity), CardView(activity), TextView(activity), seeAll)

    /**
     * CacheApi is pointed at the server as soon as it starts, before any module is set up.
     */
    private val server = ContentServer(Files.createTempDirectory("content").toFile()).start().also { CacheApi.baseUrl = it.baseUrl }

    @After
    fun stop() = server.stop()

    /**
     * Builds a podcast whose episodes have ids of the form id-date, titles of the form "Folge
     * date", and the given number as date. For example, podcast("a", feed, 1, 3) gives a-1 and
     * a-3.
     */
    private fun podcast(id: String, feed: String, vararg dates: Long) = PodcastWithEpisodes(
        Podcast(id, "Podcast $id", feed), dates.map { PodcastEpisode("$id-$it", id, "Folge $it", it) })

    /**
     * Clicks see-all and polls for up to 200 rounds of 10 ms for an activity started through the
     * application, throwing if none appears.
     */
    private fun seeAllOpens(): Intent {
        seeAll.performClick()
        val app = shadowOf(activity.application)
        repeat(200) {
            app.nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing opened")
    }

    @Test
    fun moduleShowsTheNewestEpisodesTheAudioFeedServesAndADownloadPutsTheEpisodeInTheCache() {
        // feedId and feedKey select the feed that the server serves and the module stores under
        // "regional/ruhr".
        AppConfig.getInstance().setConfiguration(AppConfig.Configuration(JSONObject("""{"id":7,"audio":{"feedId":"regional","feedKey":"ruhr"}}""")))
        val audio = "Folge 3 als MP3".toByteArray()
        // Three episodes in total; only a-3 has audio bytes on the server.
        server.putPodcasts("regional", "ruhr", listOf(podcast("a", "regional/ruhr", 1, 3), podcast("b", "regional/ruhr", 2)), mapOf("a-3" to audio))
        val module = activity.getViewModel(PodcastModuleViewModel::class.java)

        module.setupPodcastModule(null, null, null, holder)
        assertTrue(waitFor { module.listAdapter.itemCount == 3 })
        val stored = core.podcastDaoHelper.getAllPodcasts().flatMap { it.episodes }
        // Item ids are the stored episodes' hash codes as longs. The order a-3, b-2, a-1 shows
        // sorting by date across podcasts.
        assertEquals(listOf("a-3", "b-2", "a-1").map { id -> stored.single { it.id == id }.hashCode().toLong() },
            (0 until 3).map { module.listAdapter.getItemId(it) })

        val episode = stored.single { it.id == "a-3" }
        module.onDownloadClicked(episode)
        // Waits until the whole byte range from position 0 to the audio's length is in the cache.
        assertTrue(waitFor { core.cache.isCached(episode.audioUrl, 0, audio.size.toLong()) })
        // With a null upstream, the data source reads from the cache alone, so the bytes must have
        // been cached by the download.
        val cached = CacheDataSource(core.cache, null).apply { open(DataSpec(Uri.parse(episode.audioUrl))) }
        assertArrayEquals(audio, DataSourceUtil.readToEnd(cached))
    }

    @Test
    fun theFiveNewestShowOneOfThemPlaysSeeAllOpensThePodcastOrTheListAndAFailedDownloadIsLogged() {
        AppConfig.getInstance().setConfiguration(AppConfig.Configuration(JSONObject("""{"id":7,"audio":{"feedId":"regional","feedKey":"ruhr"}}""")))
        // Seven episodes on the served feed. Podcast c is saved under another feed and must not be
        // listed, although its episode is the newest.
        server.putPodcasts("regional", "ruhr", listOf(podcast("a", "regional/ruhr", 1, 4, 6), podcast("b", "regional/ruhr", 2, 3, 5, 7)), emptyMap())
        core.podcastDaoHelper.savePodcastsForFeed("sport/ruhr", listOf(podcast("c", "sport/ruhr", 9)))
        val module = activity.getViewModel(PodcastModuleViewModel::class.java)

        module.setupPodcastModule(null, null, null, holder)
        assertTrue(waitFor { module.listAdapter.itemCount == 5 })

        assertEquals("Podcasts", holder.titleView!!.text)
        assertEquals(View.VISIBLE, holder.contentView!!.visibility)
        val shown = (0 until module.listAdapter.itemCount).map { module.listAdapter.getItemId(it) }
        // The newest five of the feed are dates 7 down to 3. Dates 2 and 1 are cut off, and c-9 is
        // excluded because of its feed.
        assertEquals(listOf("b-7", "a-6", "b-5", "a-4", "b-3").map { id -> core.podcastDaoHelper.getAllPodcasts().flatMap { it.episodes }.single { it.id == id }.hashCode().toLong() }, shown)

        module.onPlayClick(AudioItem("b-7"))
        ShadowLooper.idleMainLooper()
        // The play click takes effect through the main looper and makes b-7 the player's current
        // item.
        assertEquals("b-7", core.audioPlayerHelper.getCurrentAudioItem()!!.id)

        // The server has no audio for b-7, so the download fails. The failure is logged as an
        // error under the view model's tag instead of being thrown.
        module.onDownloadClicked(PodcastEpisode("b-7", "b", "Folge 7", 7, "${server.baseUrl}/podcasts/regional/ruhr/audio/b-7"))
        assertTrue(waitFor { ShadowLog.getLogsForTag("PodcastModuleViewModel").any { it.type == Log.ERROR && it.msg.startsWith("Failed to download") } })

        // Two podcasts are stored for the feed, so see-all opens the list of all podcasts.
        assertEquals(AudioUniverseActivity::class.java.name, seeAllOpens().component!!.className)
        // Replacing the feed's podcasts with a single one makes see-all open that podcast's
        // overview with its id.
        core.podcastDaoHelper.savePodcastsForFeed("regional/ruhr", listOf(podcast("a", "regional/ruhr", 1)))
        val single = seeAllOpens()
        assertEquals(PodcastOverviewActivity::class.java.name, single.component!!.className)
        assertEquals("a", single.getStringExtra(Navigator.EXTRA_PODCAST_ID))
    }

    @Test
    fun withTheAudioFeedServerDownTheModuleIsHiddenThoughEpisodesAreStored() {
        AppConfig.getInstance().setConfiguration(AppConfig.Configuration(JSONObject("""{"id":7,"audio":{"feedId":"regional","feedKey":"ruhr"}}""")))
        // Episodes are stored before the server goes down. The module still hides itself and lists
        // none of them.
        core.podcastDaoHelper.savePodcastsForFeed("regional/ruhr", listOf(podcast("a", "regional/ruhr", 1, 2)))
        server.stop()

        activity.getViewModel(PodcastModuleViewModel::class.java).setupPodcastModule(null, null, null, holder)
        assertTrue(waitFor { holder.contentView!!.visibility == View.GONE })
        assertEquals(0, activity.getViewModel(PodcastModuleViewModel::class.java).listAdapter.itemCount)
    }
}
