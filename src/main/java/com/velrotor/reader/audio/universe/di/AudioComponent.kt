/*
 * Declares six inject methods, one each for three fragments and three activities of the audio
 * universe, overview and queue screens; each takes an already-created screen object and returns
 * nothing.
 */
package com.velrotor.reader.audio.universe.di

import com.velrotor.reader.audio.universe.AudioUniverseActivity
import com.velrotor.reader.audio.universe.AudioUniverseFragment
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment

interface AudioComponent {

    fun injectAudioUniverseFragment(fragment: AudioUniverseFragment)

    fun injectPodcastOverviewFragment(fragment: PodcastOverviewFragment)

    fun injectAudioQueueFragment(fragment: AudioQueueFragment)

    fun injectAudioUniverseActivity(activity: AudioUniverseActivity)

    fun injectPodcastOverviewActivity(activity: PodcastOverviewActivity)

    fun injectAudioQueueActivity(activity: AudioQueueActivity)
}
