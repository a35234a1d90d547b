package app.liveclass.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.antmedia.LeaderboardData
import co.valmera.app.data.model.antmedia.createSessionRM.LiveCourseDetails
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.antmedia.createSessionRM.LivePurchasePopupModel
import co.valmera.app.data.model.hms.HMSStudentStats
import co.valmera.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.valmera.app.utils.AppLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The live-class screen's state, shared by the activity and its fragments (chat, polls, people,
 * settings, purchase pop-up...).
 */
class LiveSessionViewModel : ViewModel() {

    /** Whether the signed-in user teaches this class. */
    var isTutor = false

    /** The student watches over WebRTC (a limited audience, or a hybrid class or its waiting room) rather than HLS. */
    var isAudienceLimited = false
    var isHybridOrWaiting = false

    /** The playback stats that the stats-for-nerds overlay shows. */
    val studentStatsObservable = MutableLiveData<HMSStudentStats>()

    /** True once the stats-for-nerds overlay is closed. */
    val statusObservable = MutableLiveData<Boolean>()

    fun getStudentStats() = studentStatsObservable

    fun getOnStatsDismissed() = statusObservable

    /** A tutor's overlay shows only the overall packet loss. */
    fun isCompactWebRtcStats() = isTutor

    fun isWebRtcSession() = isAudienceLimited

    fun isWebRtcStatsEnabled() = isHybridOrWaiting

    /** The live session joined (the deeplink's id) and how many watch it. */
    var sessionId: String? = null
    var viewerCount = 0

    /** The join reply (SessionPreviewViewModel.joinSession): the session and a trial class's course. */
    val joinResponseLive = MutableLiveData<JoinHMSSessionResponseModel>()
    val courseDetailsLive get() = joinResponseLive

    /** The trial class's course on the upsell card; `course` is the same value. */
    var courseDetails: LiveCourseDetails? = null
    var course: LiveCourseDetails?
        get() = courseDetails
        set(value) {
            courseDetails = value
        }

    /** The student has bought the course: the card no longer changes. */
    var isPurchased = false

    /** True when the card fills its panel without its header and close button (the class is over). */
    val layoutVisibilityLive = MutableLiveData<Boolean>()
    val bannerHiddenLive get() = layoutVisibilityLive
    val micMutedLive get() = layoutVisibilityLive
    val tutorVisibility get() = layoutVisibilityLive

    /** The signed-in user (the leaderboard highlights the user's own row). */
    var currentUser = UserBaseModel()

    /** The quiz leaderboard of the session, from the chat server's poll results. */
    val participantsLive = MutableLiveData<ArrayList<LeaderboardData>>()
    val messages get() = participantsLive

    /** The 100ms leaderboard panel keeps its header for a tutor. */
    fun isChatLocked() = isTutor

    /** Buy / Enroll on the course card: the screen opens the purchase pop-up. */
    val buyClickLive = MutableLiveData<LiveCourseDetails?>()
    val leaderboardObservable get() = buyClickLive

    /** The purchase pop-up's content, from the join reply. */
    val popupStateFlow: StateFlow<LivePurchasePopupModel?> = MutableStateFlow(null)

    fun livePurchasePopup() = popupStateFlow

    fun setPurchasePopup(popup: LivePurchasePopupModel?) {
        (popupStateFlow as MutableStateFlow).value = popup
    }

    private val popupTracker by lazy { tracking.LiveEventTracker(sessionId) }
    private val dialogTracker by lazy { analytics.LiveEventTracker() }

    fun getLiveEventTracker(): tracking.LiveEventTracker? = popupTracker

    fun eventTracker(): analytics.LiveEventTracker? = dialogTracker

    fun currentSessionId() = sessionId

    fun getViewerCountText() = viewerCount.toString()

    /** The panel last acted on (its tag), for the screen's analytics. */
    var activeTag: String? = null
        private set

    fun setActiveTag(tag: String) {
        activeTag = tag
        AppLogger.d("LiveSessionViewModel", "panel $tag")
    }

    fun trackEvent(tag: String) = setActiveTag(tag)

    /** Whether the open side panel stays open: its close button posts false and the screen closes it. */
    val panelOpenLive = MutableLiveData<Boolean>()

    fun setMicOn(on: Boolean) {
        panelOpenLive.value = on
    }

    fun setStudentMicMuted(muted: Boolean) = setMicOn(muted)

    fun setChatVisible(visible: Boolean) = setMicOn(visible)

    fun exitChat(tag: String) = setActiveTag(tag)

    companion object {
        /** Reports failures of the live chat to the screen (key, details). */
        var feedbackUpdatesCallback: ((String, Bundle) -> Unit)? = null
    }
}
