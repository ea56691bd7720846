/*
 * Loads news from the repository on the view-model scope and publishes it through LiveData, either
 * for one category or merged across favourite categories. Category and favourite lists come
 * straight from repository LiveData.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository

import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

import kotlinx.coroutines.launch

class MiteVelFavouriteViewModel(private val miteVelRepository: MiteVelRepository) : BaseViewModel<Any>(){
    val myFavouriteNewsLiveData = MutableLiveData<List<MiteVel>>()
    val favouritesLiveData = miteVelRepository.getFavouriteCategoriesLiveData()
    val categoriesLiveData = miteVelRepository.getCategoriesLiveData()

    /**
     * Scratch buffer shared across calls; it is cleared after use so sponsored items from one
     * category do not carry into the next.
     */
    val sponsoredNews = mutableListOf<MiteVel>()

    val filteredNewsLiveData = MutableLiveData<List<MiteVel>>()

    fun getMiteVelFromDb(category: String) {
        viewModelScope.launch {
            val newsList = miteVelRepository.getMiteVelByCategory(category).sortedByDescending { it.sticky }.toMutableList()
            for (sponsored in newsList) {
                // Sponsored items are found only by this marker in the headline, ignoring case.
                if (sponsored.headline.contains("| Anzeige",ignoreCase = true)) {
                    sponsoredNews.add(sponsored)
                }
            }
            // Keep only the first sponsored item and move it to position 3
            if(sponsoredNews.isNotEmpty()){
                newsList.removeAll(sponsoredNews)
                // Example: 10 items with 2 sponsored leave 8, and the first sponsored item goes in
                // at index 3; with only 2 left it is appended at index 2.
                newsList.add(minOf(3, newsList.size), sponsoredNews[0])
                sponsoredNews.clear()
            }
            filteredNewsLiveData.value = newsList
        }
    }
    fun getMiteVelFromDbMyFavouriteCategories(categories: List<String>) {
        viewModelScope.launch {
            val newsList = miteVelRepository.getMiteVelFromDbForFavoritesCategorys(categories)
            //filter out duplicates from the combined favourite categories by link
            myFavouriteNewsLiveData.value = newsList?.distinctBy { it.link }
        }
    }
}
