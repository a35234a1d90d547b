package app.liveclass.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import android.os.CountDownTimer
import app.livechat.LiveSessionChatManager
import co.valmera.app.data.model.antmedia.CreatedPollData
import co.valmera.app.data.model.antmedia.LeaderboardData
import co.valmera.app.data.model.antmedia.OptionData
import co.valmera.app.data.model.antmedia.PollSyncOptionData
import co.valmera.app.data.model.antmedia.SelectedPollOption
import co.valmera.app.data.model.antmedia.StudentPollResultsModel
import co.valmera.app.data.model.antmedia.SubmitPollData
import com.google.gson.JsonParser
import timer.TimerState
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
    val hideUiLive get() = layoutVisibilityLive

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

    val eventTracker: tracking.LiveEventTracker? get() = popupTracker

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

    /** The running poll (null: none), its countdown, and whether it still takes answers. */
    val pollCreatedLive = MutableLiveData<CreatedPollData?>()
    val pollTimerLive = MutableLiveData<TimerState>()
    val pollStartedLive = MutableLiveData<Boolean>()
    var isSessionActive: Boolean? = false
    private var pollTimer: CountDownTimer? = null

    /** The poll's results have come: the panel shows them at once (with the counts of every client's answers). */
    var isRecordingPaused = false

    /** The panel replays the student's stored answer of the poll shown (set when results come, cleared once applied). */
    var recording = false
    val isRecordingEnabled get() = recording

    /** The tutor's panel shows the class's counts beside the results. */
    val isMicOn get() = isTutor

    /** The student's answers over the session, one per quiz. */
    @get:JvmName("studentPollResultsValue")
    var studentPollResults: StudentPollResultsModel? = StudentPollResultsModel()
    var pollSync: PollSyncOptionData? = null
        private set
    val remoteAudioLive = MutableLiveData<Boolean>()

    fun postPollStarted(started: Boolean) {
        pollStartedLive.value = started
    }

    fun postRemoteAudio(on: Boolean) {
        remoteAudioLive.value = on
    }

    fun syncPollResult(data: PollSyncOptionData) {
        pollSync = data
    }

    /** Keeps the student's answer of a quiz (the last one counts). */
    fun onLeaderboardSelected(option: SelectedPollOption) {
        val list = studentPollResults?.pollOptionsList ?: return
        list.removeAll { it.pollId.equals(option.pollId, ignoreCase = true) }
        list.add(option)
    }

    /** The student's answer goes to the class through the chat socket. */
    fun setOptionData(option: OptionData) {
        val poll = pollCreatedLive.value ?: return
        LiveSessionChatManager.getInstance().postPollResult(
            SubmitPollData(poll.pollId ?: "", sessionId ?: "", currentUser.id.toString(), currentUser.name ?: "", option.index?.toIntOrNull() ?: -1)
        )
    }

    /** A new poll: it takes answers until its duration (seconds) runs out. */
    fun startPoll(poll: CreatedPollData) {
        pollTimer?.cancel()
        isRecordingPaused = false
        isSessionActive = true
        pollCreatedLive.value = poll
        val millis = (poll.duration ?: 0) * 1000L
        if (millis <= 0) return
        pollTimer = object : CountDownTimer(millis, 1000L) {
            override fun onTick(remaining: Long) {
                pollTimerLive.value = TimerState.Tick(remaining)
                hmsPollTimerLive.value = app.liveclass.timer.PollTimerState.Tick(remaining)
            }

            override fun onFinish() {
                isSessionActive = false
                pollTimerLive.value = TimerState.Finished
                hmsPollTimerLive.value = app.liveclass.timer.PollTimerState.Finished
            }
        }.start()
    }

    /** The chat server's counts of the running poll: each option's answers and share, shown as the results once answered. */
    fun onPollResults(results: String) {
        val json = JsonParser.parseString(results).asJsonObject
        val poll = pollCreatedLive.value ?: return
        if (json.get("pollId")?.asString != poll.pollId) return
        val counts = json.getAsJsonArray("options")?.associate {
            it.asJsonObject.get("index").asInt to it.asJsonObject
        } ?: emptyMap()
        val options = poll.optionList?.map { option ->
            val count = counts[option.index?.toIntOrNull()]
            option.copy(selection = count?.get("count")?.asInt ?: 0, percent = count?.get("percent")?.asInt ?: 0)
        }
        val answered = studentPollResults?.pollOptionsList?.any { it.pollId == poll.pollId && (it.selection ?: -1) >= 0 } == true
        // Others' answers don't take the question away from a student who has not answered yet.
        if (!answered && isSessionActive == true && !isTutor) return
        isRecordingPaused = true
        recording = answered
        pollCreatedLive.value = poll.copy(optionList = options)
    }

    /** The poll members under the names the 100ms stack's poll panel calls. */
    val hmsPollTimerLive = MutableLiveData<app.liveclass.timer.PollTimerState>()
    private val hmsTracker by lazy { app.liveclass.tracking.LiveEventTracker(sessionId) }

    fun getCreatedPollLiveData() = pollCreatedLive
    fun getPollTimerLiveData() = hmsPollTimerLive
    fun getPollStoppedLiveData() = layoutVisibilityLive
    fun setPollActive(active: Boolean) = postPollStarted(active)
    fun setPollVisible(visible: Boolean) = setMicOn(visible)
    fun closeFragment(tag: String) = setActiveTag(tag)
    fun shouldKeepPollLayout() = isTutor
    fun isSelfPoll() = isMicOn
    fun isPollRestricted(): Boolean? = isSessionActive != true
    fun updatePollRestriction(restricted: Boolean) {
        isSessionActive = !restricted
    }
    fun isPollLocked() = isRecordingPaused
    fun submitPollOption(option: SelectedPollOption) = onLeaderboardSelected(option)
    fun onPollOptionSelected(option: OptionData) = setOptionData(option)
    fun hasStoredPollResults() = isRecordingEnabled
    fun setHasStoredPollResults(stored: Boolean) {
        recording = stored
    }
    fun getStudentPollResults() = studentPollResults
    fun syncPollOption(data: PollSyncOptionData) = syncPollResult(data)
    fun getEventTracker(): app.liveclass.tracking.LiveEventTracker? = hmsTracker
    fun getTrackingData() = getViewerCountText()

    override fun onCleared() {
        pollTimer?.cancel()
    }

    companion object {
        /** Reports failures of the live chat to the screen (key, details). */
        var feedbackUpdatesCallback: ((String, Bundle) -> Unit)? = null
    }

    // people panel
    /** The session's RTC stack (set once the screen has fetched it); null until then. */
    var peopleStackType: co.valmera.app.ui.antmedia.ui.session.rtc.models.RtcStackType? = null

    fun getStackType() = peopleStackType

    /** The RTC room is joined and its peers make the people list (else the chat socket's students do). */
    var rtcConnected = false

    fun isRtcConnected() = rtcConnected

    /** Without an RTC room the class runs over the chat socket: hand raises are answered on it. */
    fun isAudioOnlySession() = !rtcConnected

    /** The class is being recorded: the people count is then shown to premium tutors only. */
    var recordingStarted = false

    fun isRecordingStarted() = recordingStarted

    /** 1 when the class promotes a course: the people list splits into demo and purchased tabs. */
    var promotedCourseId2: Int? = null

    /** Everyone in the class, as the chat socket keeps them (the tutor's list). */
    val participantList: java.util.concurrent.CopyOnWriteArrayList<co.valmera.app.data.model.antmedia.RoomParticipants>
        get() = LiveSessionChatManager.getInstance().participants

    /** How many are in the class (each join and leave). */
    val participantCountLive: androidx.lifecycle.LiveData<Int?> get() = LiveSessionChatManager.getInstance().getParticipantCount()

    /** A participant whose metadata (hand raise) changed on the RTC room. */
    val participantLive = MutableLiveData<co.valmera.app.data.model.antmedia.RoomParticipants>()

    /** The people of one user type among those counted. */
    fun computeRoleNumber(count: Int, userType: Int) = minOf(count, participantList.count { it.userType == userType })

    /** Raised hands the tutor has accepted (speaking now); one at a time. */
    var handRaiseAcceptedCount = 0
        private set

    fun updateHandRaiseAccepted(isIncrement: Boolean) {
        handRaiseAcceptedCount = if (isIncrement) handRaiseAcceptedCount + 1 else maxOf(0, handRaiseAcceptedCount - 1)
    }

    fun isHandRaiseAvailable() = handRaiseAcceptedCount < 1

    /** The student's raised hand is accepted: the student may speak (sent on the chat socket). */
    fun changeRole(participant: co.valmera.app.data.model.antmedia.RoomParticipants, isVideoOnly: Boolean, onResult: (Boolean) -> Unit) {
        val manager = LiveSessionChatManager.getInstance()
        if (!manager.isSocketConnected()) return onResult(false)
        manager.allowStudent(participant.connectionID)
        onResult(true)
    }

    /** The student's raised hand is turned down, or an accepted student stops speaking (96). */
    fun setRoleForParticipant(participant: co.valmera.app.data.model.antmedia.RoomParticipants, isVideoOnly: Boolean, onResult: (Boolean) -> Unit) {
        val manager = LiveSessionChatManager.getInstance()
        if (!manager.isSocketConnected()) return onResult(false)
        manager.denyStudent(participant.connectionID, if (participant.isHandRaiseStatusAccepted == true) 96 else 97)
        onResult(true)
    }

    /** The users the tutor blocked (connection ids), shared with the class as the settings' blocked list. */
    private val blockedUserIds = ArrayList<String>()
    val hmsMetaDataLive = MutableLiveData<co.valmera.app.data.model.hms.HMSMetaDataValues>()

    fun isUserBlocked(id: String?) = id != null && id in blockedUserIds

    /** Blocks the user, or unblocks a blocked one, and tells the class over the chat socket. */
    fun updateBlockedUser(id: String, name: String) {
        if (!blockedUserIds.remove(id)) blockedUserIds.add(id)
        AppLogger.d("LiveSessionViewModel", "blocked users changed: $name")
        hmsMetaDataLive.value = co.valmera.app.data.model.hms.HMSMetaDataValues(blocked = ArrayList(blockedUserIds))
        LiveSessionChatManager.getInstance().sendBlockedUsers(blockedUserIds)
    }
}
