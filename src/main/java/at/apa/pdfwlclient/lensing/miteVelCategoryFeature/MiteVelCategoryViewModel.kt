/*
 * Loads a category's items from the repository and sorts them newest first. Only the first
 * headline marked "| Anzeige" is kept, and it is placed near the top before the list is posted to
 * miteVelLiveData.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository

import com.velrotor.reader.base.utils.L
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

import kotlinx.coroutines.launch

class MiteVelCategoryViewModel(private val repository: MiteVelRepository) :
    BaseViewModel<Any>() {

    val miteVelLiveData = MutableLiveData<List<MiteVel>>()

    val sponsoredNews = mutableListOf<MiteVel>()

    fun getMiteVelFromDb(category: String) {
        this.viewModelScope.launch {

            // sortedWith is stable, so the later published sort decides the order, and sticky only
            // orders items with equal published values.
            val miteVel = repository.getMiteVelByCategory(category)
                .toMutableList()
                .sortedWith(StickyComparator())
                .sortedWith(PublishedComparator()).toMutableList()

            for (news in miteVel) {
                if (news.headline.contains("| Anzeige", true)) {
                    sponsoredNews.add(news)
                }
            }

            // Advertisements are taken out of the sorted list and only the first one is put back at position 3
            if (sponsoredNews.isNotEmpty()) {
                miteVel.removeAll(sponsoredNews)
                // The index is clamped to the list size: with two remaining items the ad goes to
                // index 2, the end. All other ads stay removed.
                miteVel.add(minOf(3, miteVel.size), sponsoredNews[0])
                sponsoredNews.clear()
            }

            L.debug("\nsortingTest","miteVelSortedBySticky for$category")
            miteVel.forEach { L.debug("sortingTest","miteVelSortedBySticky published: ${it.published} sticky: ${it.sticky}") }

            miteVelLiveData.postValue(miteVel)
        }

    }
}
