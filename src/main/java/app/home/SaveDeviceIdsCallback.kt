/*
 * Runs after a successful device-id upload and stores the sent ids locally. The response body
 * itself is ignored.
 */
package app.home

import co.valmera.app.data.model.base.BaseResponseModel

internal class SaveDeviceIdsCallback(
    private val home: HomeViewModel,
    private val appInstanceId: String,
    private val advertisingId: String
) : Function1<BaseResponseModel, Unit> {
    override fun invoke(model: BaseResponseModel) {
        home.dataManager.firebaseAppInstanceId = appInstanceId
        // An empty advertising id never overwrites one that is already saved.
        if (advertisingId.isNotEmpty()) {
            home.dataManager.advertisingId = advertisingId
        }
    }
}
