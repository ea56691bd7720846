/*
 * Shows a list of YouTube videos in a RecyclerView, with one embedded player per row. Each view
 * holder registers a player listener once, when it is created. onBindViewHolder only records a
 * video id, cueing it at once if the player is already ready, while onReady later cues whatever id
 * was recorded before the player existed. The same listener tracks the playback second and shows
 * the pause button only while the player state is VIDEO_CUED.
 */
package com.velrotor.reader.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.velrotor.reader.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

class YoutubeAdapter : RecyclerView.Adapter<YoutubeAdapter.YouTubePlayerViewHolder>() {

    private var items: List<YoutubeContentItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YouTubePlayerViewHolder {
        // The same layout is inflated whatever the view type.
        return YouTubePlayerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.youtube_player_view_item, parent, false))
    }

    override fun onBindViewHolder(viewHolder: YouTubePlayerViewHolder, position: Int) {
        // Rebinding a recycled holder replaces its stored id and, when a player is present, cues
        // the new video from second 0.
        viewHolder.cueVideo(items[position].videoId)
    }

    override fun getItemViewType(position: Int): Int {
        // Only the first row gets type 0; every other row gets type 1.
        return if (position == 0) VIEW_TYPE_PLAYER_VISIBLE else VIEW_TYPE_PLAYER_HIDDEN
    }

    override fun getItemCount() = items.size

    fun setItems(playlistItems: List<YoutubeContentItem>) {
        // Only replaces the list reference; getItemCount and onBindViewHolder read the new list
        // from then on.
        items = playlistItems
    }

    class YouTubePlayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val playerView: YouTubePlayerView = view.findViewById(R.id.youtube_player_view)

        /**
         * Stays null until the listener's onReady supplies a player.
         */
        private var youTubePlayer: YouTubePlayer? = null
        private var videoId: String? = null
        /**
         * Overwritten with each playback second the player reports through onCurrentSecond.
         */
        private var currentSecond = 0F

        /**
         * The id is stored even while youTubePlayer is null, so the listener can pass it on once onReady
         * supplies a player.
         */
        fun cueVideo(videoId: String) {
            this.videoId = videoId
            youTubePlayer?.cueVideo(videoId, 0F)
        }

        fun setCurrentSecond(second: Float) {
            this.currentSecond = second
        }

        fun setYouTubePlayer(player: YouTubePlayer?) {
            youTubePlayer = player
        }

        /**
         * Does nothing while the player is not ready, since youTubePlayer is still null.
         */
        private fun onPauseClick(viewHolder: YouTubePlayerViewHolder, view: View) {
            viewHolder.youTubePlayer?.pause()
        }

        init {
            val pauseButton: View = view.findViewById(R.id.pause_button)
            pauseButton.setOnClickListener { view: View -> onPauseClick(this, view) }

            // The listener is added once per holder and outlives rebinds, so onReady reads the
            // holder's latest videoId at the moment it fires.
            playerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    setYouTubePlayer(youTubePlayer)
                    videoId?.let { youTubePlayer.cueVideo(it, 0F) }
                }

                override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                    super.onCurrentSecond(youTubePlayer, second)
                    setCurrentSecond(second)
                }

                override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState){
                    // The button is visible only in VIDEO_CUED; playing, paused, buffering or any
                    // other state hides it.
                    when (state) {
                        PlayerConstants.PlayerState.VIDEO_CUED -> {
                            pauseButton.visibility = View.VISIBLE
                        }
                        else -> {
                            pauseButton.visibility = View.GONE
                        }
                    }
                }
            }
            )
        }
    }

    companion object {
        private const val VIEW_TYPE_PLAYER_VISIBLE = 0
        private const val VIEW_TYPE_PLAYER_HIDDEN = 1
    }
}
