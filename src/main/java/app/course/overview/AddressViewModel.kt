/*
 * Sends add and edit shipment-address requests and reports their progress through one LiveData
 * stream of loading, success and error resources. Each call posts loading at once, runs the
 * request on the io scheduler, and delivers the outcome on the ui scheduler. Network failures are
 * also handed to the host activity. The view model registers itself with that activity at
 * construction, and every BaseCallbacks method delegates to it.
 */
package app.course.overview

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.common.videostore.batchdetail.overview.AddShipmentAddressModel

import io.reactivex.disposables.CompositeDisposable

import schedulers.SchedulerProvider

import javax.inject.Inject

class AddressViewModel @Inject constructor(private val dataManager: DataManager, private val compositeDisposable: CompositeDisposable, private val schedulerProvider: SchedulerProvider, private val base: BaseActivity) : ViewModel(), BaseCallbacks {

    /**
     * Both requests share this stream, so an observer cannot tell an add result from an edit
     * result, and a later call overwrites the earlier state.
     */
    private val resultLiveData = MutableLiveData<Resource<Any?>>()
    val liveData: LiveData<Resource<Any?>>
        get() = resultLiveData

    init {
        // Runs before any request method can be called, so failures can be routed to the activity
        // from the first call.
        base.registerCallbacks(this)
    }

    fun addShipmentAddress(addShipmentAddressModel: AddShipmentAddressModel) {
        resultLiveData.value = Resource.loading()
        compositeDisposable.add(dataManager.addAddressShipment(dataManager.accessToken, addShipmentAddressModel)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { response ->
                            resultLiveData.value = Resource.success(response)
                        }) { throwable ->
                    resultLiveData.value = Resource.error(null)
                    // A throwable that is not a RetrofitException is passed on as null, so the
                    // activity's handler gets no error details while the observer still gets
                    // error(null).
                    handleError(throwable as? RetrofitException, null, null)
                }
        )

    }

    fun editShipmentAddress(addShipmentAddressModel: AddShipmentAddressModel, addressId: Int) {
        resultLiveData.value = Resource.loading()
        // Same flow as addShipmentAddress; addressId picks which stored address the edit targets.
        compositeDisposable.add(dataManager.editAddress(dataManager.accessToken, addressId, addShipmentAddressModel)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    resultLiveData.value = Resource.success(response)
                }) { throwable ->
                    resultLiveData.value = Resource.error(null)
                    handleError(throwable as? RetrofitException, null, null)
                }
        )

    }

    override fun doRetry(bundle: Bundle?, apiName: String?) {
        base.doRetry(bundle, apiName)
    }

    override fun getOrgDetails(showProgress: Boolean) {
        base.getOrgDetails(showProgress)
    }

    override fun handleError(throwable: RetrofitException?, bundle: Bundle?, apiName: String?) {
        base.handleError(throwable, bundle, apiName)
    }

    override fun onAuthTokenRefresh(bundle: Bundle?, apiName: String?) {
        base.onAuthTokenRefresh(bundle, apiName)
    }
}
