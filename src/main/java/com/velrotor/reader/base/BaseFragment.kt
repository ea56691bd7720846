package com.velrotor.reader.base

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.base.di.factory.ViewModelFactory

/**
 * Base of the app's fragments: injectDependencies fills the fields when the fragment attaches.
 */
abstract class BaseFragment : Fragment() {

    lateinit var viewModelFactory: ViewModelFactory
    lateinit var appResources: AppResources

    protected abstract fun injectDependencies()

    override fun onAttach(context: Context) {
        injectDependencies()
        super.onAttach(context)
    }

    /** The view model shared with the host activity and its other fragments. */
    fun <T : ViewModel> getViewModel(viewModelClass: Class<T>): T =
        ViewModelProvider(requireActivity(), viewModelFactory).get(viewModelClass)

    /** A view model of this fragment alone; a key keeps several of one class apart. */
    fun <T : ViewModel> createViewModel(key: String? = null, viewModelClass: Class<T>): T {
        val provider = ViewModelProvider(this, viewModelFactory)
        return if (key == null) provider.get(viewModelClass) else provider.get(key, viewModelClass)
    }
}
