/*
 * Uploads the Firebase app instance id with device and campaign data, unless both ids already
 * match the stored values. run reads the advertising id, compares it with the saved ids, builds
 * query flags and a JSON body, then subscribes to the upload request. The request runs on the io
 * scheduler and delivers results on ui. On success SaveDeviceIdsCallback saves the ids; on failure
 * LogAppInstanceIdError logs the error.
 */
package app.home

import app.onlinepay.ViewUtils
import co.valmera.app.data.model.common.BranchData
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.HashMap

internal class SendAppInstanceIdCoroutine(
    private val home: HomeViewModel,
    private val appInstanceId: String,
    private val signInFlag: Int,
    private val signUpFlag: Int,
    private val token: String
) {
    fun run() {
        val advertisingInfo = home.getAdvertisingInfo(home.application)
        val advertisingId = advertisingInfo.first
        val canDelayLogin = advertisingInfo.second

        val savedFirebaseId = home.dataManager.firebaseAppInstanceId
        val savedAdvertisingId = home.dataManager.advertisingId

        // The upload is skipped only when both ids match. An empty advertising id always forces a
        // resend.
        if (appInstanceId == savedFirebaseId &&
            ViewUtils.isNotEmpty(advertisingId) &&
            advertisingId == savedAdvertisingId
        ) {
            return
        }

        val branchData = BranchData(
            home.dataManager.campaignId,
            home.dataManager.campaignName,
            home.dataManager.branchChannelName
        )

        val deviceInfo = home.getDeviceInfo(
            home.application,
            advertisingId,
            canDelayLogin
        )

        // A flag adds its key only when it equals 1; any other value leaves the key out.
        val queryParams = HashMap<String, Int>().apply {
            if (signInFlag == 1) this["saveSignIn"] = 1
            if (signUpFlag == 1) this["saveSignUp"] = 1
        }

        val bodyParams = JsonObject().apply {
            addProperty("appInstanceId", appInstanceId)
            add("deviceInfo", Gson().toJsonTree(deviceInfo))
            add("branchCampData", Gson().toJsonTree(branchData))
        }

        // Adding the request to the view model's composite disposable ties its lifetime to that
        // container.
        val compositeDisposable = home.compositeDisposable
        val callback = SaveDeviceIdsCallback(home, appInstanceId, advertisingId)
        compositeDisposable.add(
            home.dataManager.sendFirebaseAppInstanceId(
                token,
                queryParams,
                bodyParams
            ).subscribeOn(home.schedulerProvider.io())
                .observeOn(home.schedulerProvider.ui())
                .subscribe(
                    callback,
                    LogAppInstanceIdError
                )
        )
    }
}
