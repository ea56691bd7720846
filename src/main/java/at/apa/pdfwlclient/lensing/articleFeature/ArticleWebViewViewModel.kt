/*
 * Backs the article web view. It exposes every MiteVel from the repository as observable LiveData
 * and hands guid lookups and bookmark changes to that repository. Bookmark writes are
 * fire-and-forget coroutines in viewModelScope: they return nothing to the caller and are
 * cancelled when the ViewModel is cleared.
 */
package at.apa.pdfwlclient.lensing.articleFeature

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArticleWebViewViewModel(
    miteVelRepository: MiteVelRepository
) : BaseViewModel<Any>() {
    val repository: MiteVelRepository = miteVelRepository
    /**
     * asLiveData collects the flow only while the LiveData has active observers, so the list
     * follows what the repository emits.
     */
    val miteVel: LiveData<List<MiteVel>> = miteVelRepository.getMiteVelFlow().asLiveData()

    /**
     * This is a suspend function, so it must be called from a coroutine.
     */
    suspend fun getArticleFromGuid(guid: String): MiteVel? {
        return repository.getMiteVelByGuid(guid)
    }

    fun removeMiteVelAsBookmarked(guid: String) {
        // Dispatchers.IO keeps the repository write off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            repository.unbookmarkMiteVel(guid)
        }
    }

    fun setMiteVelAsBookmarked(guid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.bookmarkMiteVel(guid)
        }
    }
}
