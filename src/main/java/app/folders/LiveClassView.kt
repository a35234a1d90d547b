package app.folders

import co.valmera.app.data.model.antmedia.CreateSessionErrorResponseModel
import co.valmera.app.data.model.liveClasses.AssigneeData
import co.valmera.app.data.model.liveClasses.CreateSessionResponse
import co.valmera.app.data.model.liveClasses.LiveDataResponseModel
import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.liveClasses.LiveSlot

/** What LiveClassPresenter tells its screen. */
interface LiveClassView {
    fun showLoading()
    fun hideLoading()
    fun showToast(message: String?)
    fun onAssigneesFetched(assignees: ArrayList<AssigneeData>?)
    fun onLiveSessionFetched(session: LiveSession)
    fun onExistingSessionFetched(session: LiveSession?)
    fun onLiveSessionV3Fetched(session: LiveSession)
    fun onLiveDataFetched(liveData: LiveDataResponseModel)
    fun onSlotsFetched(slots: ArrayList<LiveSlot>)
    fun onScheduledSessionsFetched(sessions: ArrayList<LiveSession>)
    fun onSessionCreated(response: CreateSessionResponse)
    fun onOpenViduSessionCreated(session: LiveSession?)
    fun showCreateSessionErrorPopup(error: CreateSessionErrorResponseModel.CreateSessionError)
    fun onSessionDeleted()
    fun onOngoingClassEnded()
}
