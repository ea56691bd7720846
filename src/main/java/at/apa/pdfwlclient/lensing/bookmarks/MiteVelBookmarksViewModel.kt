/*
 * Turns the repository's MiteVel flow into LiveData. asLiveData collects the flow only while the
 * LiveData has active observers, such as the bookmarks activity.
 */
package at.apa.pdfwlclient.lensing.bookmarks

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class MiteVelBookmarksViewModel(private val miteVelRepository: MiteVelRepository) : BaseViewModel<Any>() {

    val bookmarks: LiveData<List<MiteVel>> = miteVelRepository
        .getMiteVelFlow()
        .asLiveData()
}
