/*
 * Fragment whose audio player helper is set by the generic component's injector, which
 * BaseFragment.onAttach runs before super.onAttach.
 */
package com.velrotor.reader.audio.ui

import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.core.di.app.GenericComponentWrapper

class KioskNarratedArticleFragment : BaseFragment() {

    lateinit var audioPlayerHelper: AudioPlayerHelper

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(requireActivity().application).injectKioskNarratedArticleFragment(this)
    }
}
