/*
 * Handles a successful trial-class deeplink response. It writes the requested course id into the
 * returned data in place, then posts that data as a success resource to the view model's trial
 * class state.
 */
package app.home

import co.valmera.app.data.model.antmedia.TrialClassDeeplinkResponseModel
import co.valmera.app.data.model.antmedia.TrialLiveClassData
import co.valmera.app.ui.base.Resource

internal class TrialClassDeeplinkHandler(
    private val trialLiveClassData: TrialLiveClassData,
    private val home: HomeViewModel
) : Function1<TrialClassDeeplinkResponseModel, Unit> {
    override fun invoke(response: TrialClassDeeplinkResponseModel) {
        handleDeeplinkResponse(response)
    }

    private fun handleDeeplinkResponse(response: TrialClassDeeplinkResponseModel) {
        response.getData().courseId = trialLiveClassData.courseId
        home.trialClassState.postValue(Resource.success(response.getData()))
    }
}
