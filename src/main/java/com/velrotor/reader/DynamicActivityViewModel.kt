/*
 * View model that holds the audio player manager and helper it is built with and adds no members.
 */
package com.velrotor.reader

import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class DynamicActivityViewModel(
    private val audioPlayerManager: AudioPlayerManager,
    private val audioPlayerHelper: AudioPlayerHelper,
) : BaseViewModel<Any>()
