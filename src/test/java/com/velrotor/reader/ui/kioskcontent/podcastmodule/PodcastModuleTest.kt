package com.velrotor.reader.ui.kioskcontent.podcastmodule

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.velrotor.reader.base.utils.AppConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PodcastModuleTest {

    private val activity = Robolectric.buildActivity(DynamicActivity::class.java)
        .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()
    private val core = (activity.application as Application).coreComponent
    private val seeAll = TextView(activity).apply { id = R.id.podcast_module_see_all }
    private val holder = PodcastModuleViewHolder(
        RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) },
        FrameLayout(activity), CardView(activity), TextView(activity), seeAll)

    private fun podcast(id: String, feed: String, vararg dates: Long) = PodcastWithEpisodes(
        Podcast(id, "Podcast $id", feed), dates.map { PodcastEpisode("$id-$it", id, "Folge $it", it) })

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
    fun moduleShowsTheNewestEpisodesOfTheFeedPlaysOneAndSeeAllOpensThePodcastOrTheList() {
        AppConfig.getInstance().setConfiguration(AppConfig.Configuration(JSONObject("""{"id":7,"audio":{"feedId":"regional","feedKey":"ruhr"}}""")))
        core.podcastDaoHelper.savePodcastsForFeed("regional/ruhr", listOf(podcast("a", "regional/ruhr", 1, 4, 6), podcast("b", "regional/ruhr", 2, 3, 5, 7)))
        core.podcastDaoHelper.savePodcastsForFeed("sport/ruhr", listOf(podcast("c", "sport/ruhr", 9)))
        val module = activity.getViewModel(PodcastModuleViewModel::class.java)

        module.setupPodcastModule(null, null, null, holder)
        ShadowLooper.idleMainLooper()

        assertEquals("Podcasts", holder.titleView!!.text)
        assertEquals(View.VISIBLE, holder.contentView!!.visibility)
        val shown = (0 until module.listAdapter.itemCount).map { module.listAdapter.getItemId(it) }
        assertEquals(listOf("b-7", "a-6", "b-5", "a-4", "b-3").map { id -> core.podcastDaoHelper.getAllPodcasts().flatMap { it.episodes }.single { it.id == id }.hashCode().toLong() }, shown)

        module.onPlayClick(AudioItem("b-7"))
        ShadowLooper.idleMainLooper()
        assertEquals("b-7", core.audioPlayerHelper.getCurrentAudioItem()!!.id)

        assertEquals(AudioUniverseActivity::class.java.name, seeAllOpens().component!!.className)
        core.podcastDaoHelper.savePodcastsForFeed("regional/ruhr", listOf(podcast("a", "regional/ruhr", 1)))
        val single = seeAllOpens()
        assertEquals(PodcastOverviewActivity::class.java.name, single.component!!.className)
        assertEquals("a", single.getStringExtra(Navigator.EXTRA_PODCAST_ID))
    }
}
