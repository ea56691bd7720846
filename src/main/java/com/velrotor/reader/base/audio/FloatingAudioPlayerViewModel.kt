/*
 * A view model with no members of its own beyond what BaseViewModel gives.
 */
package com.velrotor.reader.base.audio

import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class FloatingAudioPlayerViewModel : BaseViewModel<Any>()
