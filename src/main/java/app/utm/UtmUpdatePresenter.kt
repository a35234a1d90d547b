/*
 * Sends the stored UTM campaign data and referrer string to the server in a single blocking call.
 * If that call returns 401 and the token has expired, the same data is placed in a Bundle and
 * passed to refreshAuthToken. When the refresh comes back under "API_UPDATE_UTM", the data is
 * written back into DataManager through saveUtmData rather than sent again. injectService only
 * keeps the given UtmUpdateService reference.
 */
package app.utm

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter2
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService
import com.google.gson.JsonObject
import java.io.IOException
import javax.inject.Inject
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider

class UtmUpdatePresenter @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter2(dataManager, schedulerProvider, compositeDisposable), UtmUpdateView {
    override fun injectService(service: UtmUpdateService?) {
        this.service = service
    }

    companion object
    private var service: UtmUpdateService? = null


    /**
     * Each UtmModel field becomes one JSON property; Gson stores a null string value as JSON null
     * instead of dropping the key.
     */
    fun buildUtmParams(utmData : UtmModel, referStr : String?): JsonObject {
        return JsonObject().apply {
            addProperty("referStr", referStr)
            addProperty("utmTerm", utmData.utm_term)
            addProperty("utmSource", utmData.utm_source)
            addProperty("utmMedium", utmData.utm_medium)
            addProperty("utmContent", utmData.utm_content)
            addProperty("utmCampaign", utmData.utm_campaign)
            addProperty("anid", utmData.anid)
        }
    }


    fun saveUtmData(data: UtmModel? , referrerStr : String?){
        dataManager.setUtmData(data, referrerStr)
    }

    override fun onUpdateRequired() {
        // Falls back to an empty UtmModel so the request is still sent when nothing is stored.
        val utmData =
            dataManager.getUtmData() ?: UtmModel()
        val referStr = dataManager.getUtmRefer()
        // synchronous request; the caller is expected to be off the main thread
        val call = dataManager.updateUtm(dataManager.accessToken, buildUtmParams(utmData, referStr))
        try {
            val response = call.execute()
            Log.d("PARAM_UTM_DATA", response.toString())
            // Only 401 is examined; any other status code is merely logged.
            if(response.code() == 401){
                val throwable = RetrofitException.httpError(response.raw().request().url().toString(), response, null)
                if (throwable.isTokenExpired()) {
                    val bundle = Bundle().apply {
                        putSerializable("PARAM_UTM_DATA", utmData)
                        putString("PARAM_UTM_STR", referStr)
                    }
                    refreshAuthToken(bundle, "API_UPDATE_UTM")
                }
            }
        } catch (e: IOException) {
            // Only IOException is caught here; any other exception from execute propagates to the
            // caller.
            if (!TextUtils.isEmpty(e.message)) {
                Log.d("PARAM_UTM_DATA", e.message ?: "")
            }
        }
    }


    override fun onAuthTokenRefresh(bundle: Bundle?, errApi: String?)  {
        if (errApi == "API_UPDATE_UTM") {
            // The safe cast yields null when the key is missing or holds another type, and
            // saveUtmData is then called with null.
            val utmData = bundle?.get("PARAM_UTM_DATA") as? UtmModel
            val refer =  bundle?.getString("PARAM_UTM_STR")
            saveUtmData(utmData, refer)
        }
    }
}
