/*
 * Passes MiteVel storage and lookups through to MiteVelRepository. The startup feed load runs in
 * viewModelScope on the IO dispatcher, and only IOException is caught and logged.
 */
package at.apa.pdfwlclient.lensing.miteVel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MiteVelViewModel(miteVelRepository: MiteVelRepository) : BaseViewModel<Any>() {
    private val repository: MiteVelRepository = miteVelRepository

    suspend fun storeMiteVel(miteVel: MiteVel, catagories: List<String>?) {
        repository.addMiteVelAndCategories(miteVel, catagories)
    }

    override fun onAttach() {
        super.onAttach()
    }

    /**
     * Returns as soon as the coroutine is launched, without waiting for the feed. The load goes on
     * in the background and is cancelled if the ViewModel is cleared.
     */
    suspend fun getMiteVelAtStartUp(){
            viewModelScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        repository!!.getMiteVelFeed()
                    }
                } catch (e: IOException) {
                    Log.i("ceva", e.toString())
                }
            }
    }

    suspend fun fetchMiteVelById(webstoryId: String) : MiteVel? {
            return repository!!.getMiteVelByWebstoryId(webstoryId)
    }

    fun getRepository(): MiteVelRepository {
        return repository
    }
}
