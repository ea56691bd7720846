package com.velrotor.reader.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.di.factory.ViewModelFactory
import com.velrotor.reader.base.preferences.AppPrefs

/**
 * Base of the app's activities: each screen fills these fields from its component in
 * injectDependencies, which runs before super.onCreate.
 */
abstract class BaseKtActivity : AppCompatActivity() {

    lateinit var viewModelFactory: ViewModelFactory
    lateinit var appResources: AppResources
    lateinit var appPrefs: AppPrefs
    lateinit var audioPlayerHelper: AudioPlayerHelper
    lateinit var audioRepository: AudioRepository

    protected abstract fun injectDependencies()

    override fun onCreate(savedInstanceState: Bundle?) {
        injectDependencies()
        super.onCreate(savedInstanceState)
    }

    /** The view model of this activity, made once by the injected factory. */
    fun <T : ViewModel> getViewModel(viewModelClass: Class<T>): T =
        ViewModelProvider(this, viewModelFactory).get(viewModelClass)
}
