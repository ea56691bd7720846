/*
 * Keeps the library screen's data and UI state in a ViewModel so it outlives configuration
 * changes; the list and map references never change, so their contents are changed in place.
 */
package com.velrotor.reader.ui.librarycontent

import androidx.lifecycle.ViewModel
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.ui.LibraryActivity

class LibraryViewModel : ViewModel() {

    val catalogs: MutableList<Catalog> = ArrayList()

    val topStoryCovers = HashMap<Long, TopStoryCoverData>(0)

    val articles: MutableList<Article> = ArrayList()

    var loading: Boolean = false

    var state: LibraryActivity.StateOfLibrary = LibraryActivity.StateOfLibrary.NORMAL

    var searchText: String? = null
}
