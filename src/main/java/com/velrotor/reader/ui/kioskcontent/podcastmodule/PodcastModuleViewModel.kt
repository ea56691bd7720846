/*
 * Drives a kiosk card that lists the newest episodes of one audio feed and shows the progress of
 * the track now playing. setupPodcastModule binds the header, the see-all link and the adapter,
 * resolves the feed id and key from its arguments or the app configuration, then collects the
 * repository's podcast flow in viewModelScope. Each emission is merged, sorted and trimmed, then
 * handed to updateUI, which builds the list items and restarts a once-a-second progress poller.
 * feedId and feedKey are shared by the flow, the download error log and the see-all navigation,
 * while play and download taps come back through the card callback.
 */
package com.velrotor.reader.ui.kioskcontent.podcastmodule

import android.view.View
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.exception.InvalidConfigurationException
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.model.room.AudioItem
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.utils.android.getAudioFeedId
import com.velrotor.reader.base.utils.android.getAudioFeedKey
import com.velrotor.reader.base.utils.android.getKioskId
import com.velrotor.reader.base.utils.android.getSubKioskId
import com.velrotor.reader.base.utils.android.getSubKiosks
import com.velrotor.reader.base.utils.extensions.setCornerRadius
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.io.IOException
import org.json.JSONObject

class PodcastModuleViewModel(
    val appResources: AppResources,
    private val podcastDao: PodcastDaoHelper,
    private val audioRepository: AudioRepository,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val audioPlayerManager: AudioPlayerManager,
    private val navigator: Navigator,
) : BaseViewModel<Any>(), KioskPodcastCardCallback {

    /**
     * Set from setupPodcastModule's arguments, then possibly replaced from the kiosk or general
     * audio configuration.
     */
    var feedKey: String? = null
        private set
    var feedId: String? = null
        private set

    val listAdapter = PodcastModuleListAdapter()

    /**
     * Holds the single running progress poller; it is cancelled before a new one starts, so only
     * one loop updates the list.
     */
    private var observerJob: Job? = null

    /**
     * One listener is shared by the see-all view; handleClick dispatches on the view id.
     */
    private val clickListener = View.OnClickListener { view ->
        handleClick(view)
    }

    init {
        // RecyclerView.findViewHolderForItemId returns null unless the adapter has stable ids, so
        // the progress poller depends on this flag.
        listAdapter.setHasStableIds(true)
    }

    // Polls the currently playing track once a second and updates its progress in the list
    private fun setupObserverForProgress(
        items: List<PodcastKioskItem>,
        viewHolder: PodcastModuleViewHolder,
    ) {
        observerJob?.cancel()
        observerJob = viewModelScope.launch {
            var currentPlayingTrack: AudioItem? = audioPlayerHelper.getCurrentAudioItem()
            // Runs until observerJob is cancelled or viewModelScope ends; delay is the point where
            // cancellation takes effect.
            while (true) {
                // When nothing in the shown list matches the playing track, this pass only waits
                // and re-reads the current track.
                val item = items.find { podcastKioskItem ->
                    podcastKioskItem.episode.id == currentPlayingTrack?.id
                }
                if (item != null) {
                    // The holder lookup and view updates run on the main thread.
                    withContext(Dispatchers.Main) {
                        val audioProgress =
                            audioRepository.getAudioItem(item.episode.id)

                        // The holder is looked up by the episode's hashCode widened to Long; an
                        // episode that is off screen yields null and is skipped this pass.
                        val holder = viewHolder.recyclerView?.findViewHolderForItemId(item.episode.hashCode().toLong())
                        // Progress is read from the stored audio item, so an episode with no
                        // stored item shows no update.
                        if (audioProgress != null && holder is PodcastModuleListAdapter.PodcastModuleItemViewHolder) {
                            item.updateProgress(holder, audioProgress.progress)
                        }
                    }
                }
                // With a 1000 ms pause, the shown progress trails playback by up to about a
                // second.
                delay(1000)
                currentPlayingTrack = audioPlayerHelper.getCurrentAudioItem()
            }
        }
    }

    private suspend fun updateUI(
        viewHolder: PodcastModuleViewHolder,
        episodes: List<PodcastEpisode> = emptyList(),
        error: Throwable? = null,
    ) {
        withContext(Dispatchers.Main) {

            // An empty feed and a flow failure are treated alike: the list is cleared and the
            // card's content collapses with square corners.
            if (episodes.isEmpty() || error != null) {
                listAdapter.setItems(emptyList())
                viewHolder.contentView?.visibility = View.GONE
                viewHolder.cardView?.let { it.setCornerRadius(0) }
            } else {
                viewHolder.contentView?.visibility = View.VISIBLE
                val radius = appResources.getDimensionPixelSize(R.dimen.podcast_module_card_radius)
                viewHolder.cardView?.let { it.setCornerRadius(radius) }
                Logging.debug(this, "Found these episodes to show ${episodes.map { it.title }}")
                // Each episode triggers a repository lookup of its podcast; the podcast passed on
                // is null when that lookup finds nothing.
                val items = episodes.map { episode ->
                    val podcastWithEpisodes = audioRepository.getPodcastWithEpisodes(episode.podcastId)
                    PodcastKioskItem(
                        episode,
                        podcastWithEpisodes?.podcast,
                        appResources,
                        audioPlayerHelper,
                        this@PodcastModuleViewModel
                    )
                }
                listAdapter.setItems(items)
                // Every new emission restarts the poller with the fresh item list, cancelling the
                // previous one.
                setupObserverForProgress(items, viewHolder)
            }
        }
    }

    fun setupPodcastModule(
        key: String?,
        id: String?,
        header: String?,
        viewHolder: PodcastModuleViewHolder,
    ) {
        // A null header falls back to the default string resource.
        val headerText = header ?: appResources.getString(R.string.podcast_module_header)
        viewHolder.titleView?.text = headerText

        val seeAllText = appResources.getString(R.string.podcast_module_see_all)
        viewHolder.seeAllView?.text = seeAllText
        viewHolder.seeAllView?.setOnClickListener(clickListener)
        viewHolder.recyclerView?.adapter = listAdapter

        // The arguments are stored first so the configuration fallback below can overwrite them.
        this.feedId = id
        this.feedKey = key

        val jsonObject = AppConfig.getInstance()
                .getConfiguration()
                .getJson()

        // Without a feed, use the audio feed of the selected kiosk, else the general one
        if (feedId.isNullOrBlank() || feedKey.isNullOrBlank()) {
            val myKioskId = UserConfig.getSelectedKioskId(jsonObject.getKioskId())
            // A kiosk id of -1 skips the per-kiosk search and goes straight to the general audio
            // config.
            if (myKioskId != -1) {
                val kiosks = JSONHelper.objectIterator(jsonObject.getSubKiosks())
                kiosks.forEach { kioskConfig ->
                    if (kioskConfig.getSubKioskId() == myKioskId) {
                        kioskConfig.opt("audio")?.let {
                            // opt yields null for a missing "audio" entry, but a non-object value
                            // would throw ClassCastException here.
                            val audioConfig = it as JSONObject
                            feedKey = audioConfig.getAudioFeedKey()
                            feedId = audioConfig.getAudioFeedId()
                        }
                    }
                }
            }
            // The general config is used only when no kiosk is selected or the kiosk supplied
            // neither value; if it supplied just one, this step is skipped and the check below
            // fails.
            if (myKioskId == -1 || (feedId.isNullOrBlank() && feedKey.isNullOrBlank())) {
                jsonObject.opt("audio")?.let {
                    val audioConfig = it as JSONObject
                    feedKey = audioConfig.getAudioFeedKey()
                    feedId = audioConfig.getAudioFeedId()
                }
            }
        }

        // Both values must be non-blank to subscribe.
        if (!feedKey.isNullOrBlank() && !feedId.isNullOrBlank()) {
            // catch only sees failures from upstream; after it runs the flow completes, so the
            // card gets no further updates.
            audioRepository.observePodcasts(feedId!!, feedKey!!).catch { exception ->
                Logging.error(
                    this,
                    "Failed to setup podcast card in kiosk with configuration $feedId/$feedKey",
                    exception
                )
                updateUI(viewHolder, error = exception)
            }.onEach { podcasts ->
                Logging.debug(this@PodcastModuleViewModel, "Setting podcasts feed for $feedId/$feedKey. Found ${podcasts.map { it.podcast.title }}")
                // For example, with a limit of 3 and two podcasts holding 4 and 2 episodes, the 6
                // are merged, sorted newest first, and the first 3 kept.
                val sortedEpisodes = podcasts.flatMap { it.episodes }.sortedByDescending { it.publishedDate }.take(appResources.getInteger(R.integer.podcast_module_max_episodes))
                updateUI(viewHolder, sortedEpisodes)
            }.launchIn(viewModelScope)
        } else if (appResources.isDebug()) {
            // Only debug builds throw; other builds leave the card without data.
            throw InvalidConfigurationException("Podcast module for kiosk with id '${jsonObject.getKioskId()}' is invalid. Maybe you have setup a module which tries to use the general AudioObject, but the kiosk doesn't contain one? See the README (Use the kiosk/region feed) in the audio feature module for help.")
        }
    }

    /**
     * Playback starts in a coroutine because playAudio suspends; the kiosk universe is passed as
     * the tracking source.
     */
    override fun onPlayClick(audioItem: AudioItem) {
        viewModelScope.launch {
            audioPlayerManager.playAudio(
                audioItem,
                AudioTrackingSource.AudioUniverse.KIOSK,
                dialogHelper,
                true
            )
        }
    }

    override fun onDownloadClicked(episode: PodcastEpisode) {
        viewModelScope.launch {
            try {
                // Only IOException is caught and logged; any other failure propagates in the
                // coroutine.
                audioPlayerManager.downloadEpisode(episode, AudioTrackingSource.AudioUniverse.KIOSK, dialogHelper)
            } catch (exception: IOException) {
                Logging.error(this@PodcastModuleViewModel, "Failed to download episode ${episode.id} of $feedId/$feedKey", exception)
            }
        }
    }

    private fun handleClick(view: View) {
        // Only the see-all view is handled; other ids are ignored.
        when (view.id) {
            R.id.podcast_module_see_all -> {
                if (appResources.getBoolean(R.bool.podcast_module_filter_by_feed)) {
                    viewModelScope.launch(Dispatchers.IO) {

                        // The feed is looked up by the id and key joined with a slash.
                        val podcasts = podcastDao.getPodcastsForFeed("$feedId/$feedKey")

                        // Exactly one podcast opens that podcast directly; zero or several open
                        // the full podcast list.
                        if (podcasts.size == 1) {
                            val podcast = podcasts.single().podcast
                            navigator.openPodcast(podcast.id)
                        } else {
                            navigator.openPodcastList()
                        }
                    }
                } else {
                    viewModelScope.launch(Dispatchers.IO) {

                        // Without feed filtering, the same one-or-many rule applies to every
                        // stored podcast.
                        val podcasts = podcastDao.getAllPodcasts()

                        if (podcasts.size == 1) {
                            val podcast = podcasts.single().podcast
                            navigator.openPodcast(podcast.id)
                        } else {
                            navigator.openPodcastList()
                        }
                    }
                }
            }
        }
    }
}
