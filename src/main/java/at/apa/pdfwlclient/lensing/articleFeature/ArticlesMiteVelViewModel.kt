/*
 * Loads article lists by category and single articles by id from the repository. Each load method
 * starts a coroutine in viewModelScope and, when it finishes, places the result in a
 * MutableLiveData. Callers get nothing back directly and must observe categoryNews or
 * articleLiveData.
 */
package at.apa.pdfwlclient.lensing.articleFeature

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class ArticlesMiteVelViewModel(
    miteVelRepository: MiteVelRepository
) : BaseViewModel<Any>() {
    val repository: MiteVelRepository = miteVelRepository

    /**
     * These fields are var, so assigning a new instance would leave existing observers watching
     * the old one.
     */
    var categoryNews = MutableLiveData<List<MiteVel>>()
    var articleLiveData = MutableLiveData<MiteVel>()

    val miteVelFlow: LiveData<List<MiteVel>> = miteVelRepository.getMiteVelFlow().asLiveData()



    fun loadMiteVelForCategory(category: String) {
        viewModelScope.launch {
            val newsList = repository.getMiteVelByCategory(category)

            // Setting .value is valid here because viewModelScope runs on the main dispatcher.
            categoryNews.value = newsList
        }
    }

    /**
     * Posts whatever the repository returns for article_id to articleLiveData, and any check that
     * the article exists is left to whoever observes it.
     */
    fun checkifArticleExistsInDb(article_id: String) {
        viewModelScope.launch {
            val news = repository.getMiteVel(article_id)
            articleLiveData.value = news
        }
    }


}
