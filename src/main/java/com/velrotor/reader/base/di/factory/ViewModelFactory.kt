/*
 * Creates ViewModels from a map of class to Provider. It first looks up the exact class, and
 * otherwise takes the first entry whose key is a subtype of the requested class. An unmatched
 * class throws IllegalArgumentException, and any provider failure is rethrown wrapped in a
 * RuntimeException.
 */
package com.velrotor.reader.base.di.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

import javax.inject.Provider

class ViewModelFactory(private val creators: @JvmSuppressWildcards Map<Class<out ViewModel>,
        @JvmSuppressWildcards Provider<BaseViewModel<*>>>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator: Provider<*>? = creators[modelClass]
        if (creator == null) {
            for ((key, value) in creators) {
                // Map iteration order decides which subclass wins when several keys match.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }
        try {
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

}
