/*
 * View model that holds the audio repository and player manager it is built with and adds no
 * members.
 */
package com.velrotor.reader.audio.ui

import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class KioskNarratedArticleViewModel(
    private val audioRepository: AudioRepository,
    private val audioPlayerManager: AudioPlayerManager,
) : BaseViewModel<Any>()
