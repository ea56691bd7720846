package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository

import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class MiteVelCategoryDialogViewModel(
    private val miteVelRepository: MiteVelRepository,
) : BaseViewModel<Any>() {

    var favouriteCategories: LiveData<List<UserFavouriteCategories>>
        private set

    init {
        // Fetched once at construction, so observers keep following this one LiveData from the
        // repository. It holds every category, so the dialogs can list the unchecked ones too.
        favouriteCategories = miteVelRepository.getCategoriesLiveData()
    }

    /**
     * Clears the saved user categories; the block runs in the calling coroutine.
     */
    suspend fun clearFavouriteCategories() {
        viewModelScope.run {
            miteVelRepository.clearUserCategories()
        }
    }

    /**
     * The list, which may be null, goes to the repository unchanged.
     */
    suspend fun saveFavouriteCategories(listClickedFavourites: MutableList<UserFavouriteCategories>?) {
        viewModelScope.run {
            miteVelRepository.saveUserCategories(listClickedFavourites.orEmpty())
        }
    }
}
