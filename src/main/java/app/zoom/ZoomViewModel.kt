/*
 * Sends a single URL in a JSON body through dataManager.createZoomProfile and publishes the
 * outcome as LiveData. Success goes to zoomProfile and failure goes to errorMessage, and observers
 * read them through the two getters.
 */
package app.zoom

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import schedulers.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

class ZoomViewModel(
    private val dataManager: DataManager,
    private val disposables: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    private val zoomProfile: MutableLiveData<BaseResponseModel> = MutableLiveData()
    private val errorMessage: MutableLiveData<String?> = MutableLiveData()

    /**
     * Disposes the injected composite. RxJava disposes anything added to a disposed composite at
     * once, so a call to createZoomProfile after this never delivers.
     */
    override fun onCleared() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }

        super.onCleared()
    }

    fun createZoomProfile(zoomUrl: String) {
        disposables.add(dataManager.createZoomProfile(dataManager.accessToken, buildZoomRequest(zoomUrl))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    zoomProfile.postValue(it)
                }, {
                    // Errors that are not a RetrofitException post null.
                    errorMessage.postValue((it as? RetrofitException)?.errorMessage)
                })
        )
    }

    /**
     * For example, "abc" gives {"zoomUrl":"abc"}.
     */
    fun buildZoomRequest(zoomUrl: String): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("zoomUrl", zoomUrl)

        return jsonObject
    }

    /**
     * Returns the mutable instance itself, not a read-only view.
     */
    fun getZoomProfile(): MutableLiveData<BaseResponseModel> {
        return zoomProfile
    }

    fun getErrorMessage(): MutableLiveData<String?> {
        return errorMessage
    }
}
