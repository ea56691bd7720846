/*
 * Holds the MiteVel repository together with the favourite categories and MiteVel LiveData
 * streams, which it fetches from the repository once, when it is constructed.
 */
package at.apa.pdfwlclient.lensing.miteVelDrawer

import androidx.lifecycle.LiveData

import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.UserFavouriteCategories

import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class MiteVelDrawerViewModel(miteVelRepository: MiteVelRepository) : BaseViewModel<Any>() {
    private val repository = miteVelRepository
    private var favouriteCategories : LiveData<List<UserFavouriteCategories>> = miteVelRepository.getFavouriteCategoriesLiveData()
    private var miteVel : LiveData<List<MiteVel>> = miteVelRepository.getMiteVelLiveData()

}
