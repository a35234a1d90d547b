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

    /** A student's own side of the panels: the hand raise beside send, the student's own quiz tally. */
    val isMicOn get() = !isTutor

    /** The student's answers over the session, one per quiz. */
    @get:JvmName("studentPollResultsValue")
    var studentPollResults: StudentPollResultsModel? = StudentPollResultsModel()
    var pollSync: PollSyncOptionData? = null
        private set
    val remoteAudioLive = MutableLiveData<Boolean>()

    fun postPollStarted(started: Boolean) {
        pollStartedLive.value = started
    }

    /** A student's hand-raise tap (false) while the class takes hand raises: the hand goes up on the chat socket (student_events 93). */
    fun postRemoteAudio(on: Boolean) {
        remoteAudioLive.value = on
        if (on || isTutor || !isHandRaiseActive) return
        LiveSessionChatManager.getInstance().sendStudentEvent(true, 93, "Raised hand")
        handRaiseStatusLive.value = handraise.HandRaiseState.HR_REQ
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
    /** A poll that takes no more answers stays so: a later tap does not open it again. */
    fun updatePollRestriction(restricted: Boolean) {
        if (restricted) isSessionActive = false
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

    // socket chat panel
    /** The app's data: the signed-in user's id and whether the chat intro was seen. */
    val dataManager: co.valmera.app.data.DataManager get() = co.valmera.app.ValmeraApplication.instance.dataManager

    /** The chat list the panel shows: the chat socket's messages. */
    val polls: ArrayList<co.valmera.app.data.model.antmedia.Messages> get() = LiveSessionChatManager.getInstance().messages

    /** The class's shared settings (pin, private chat, hand raise, chat on/off, blocked ids) as last set. */
    @get:JvmName("metaDataValuesSnapshot")
    var metaDataValuesPublic = co.valmera.app.data.model.hms.HMSMetaDataValues(chat = true)
        private set
    fun getMetaDataValuesPublic() = metaDataValuesPublic

    /** Each change of the shared settings (the chat panel's pin, labels and blocked state; the settings' private chat). */
    val metaDataValuesLive = MutableLiveData<co.valmera.app.data.model.hms.HMSMetaDataValues>()
    val metaDataStatusLive get() = metaDataValuesLive
    val metaDataLive get() = metaDataValuesLive

    private fun postMetaData(values: co.valmera.app.data.model.hms.HMSMetaDataValues, share: Boolean) {
        metaDataValuesPublic = values
        metaDataValuesLive.value = values
        if (share) rtcManager?.updateMetaDataValues(values, false, true)
    }

    /** The tutor pins a message for the class (an empty one clears the pin). */
    fun sendPinnedMessage(message: String) {
        rtcManager?.pinMessage(message, message.isNotEmpty())
        postMetaData(metaDataValuesPublic.copy(pin = co.valmera.app.data.model.hms.PinnedChatData(message, System.currentTimeMillis().toString())), false)
    }

    /** The tutor blocks a user from the chat, or unblocks a blocked one. */
    fun updateBlockedUser(userId: String, userName: String) {
        val blocked = ArrayList(metaDataValuesPublic.blocked ?: arrayListOf())
        if (!blocked.remove(userId)) blocked.add(userId)
        AppLogger.d("LiveSessionViewModel", "blocked users changed: $userName")
        postMetaData(metaDataValuesPublic.copy(blocked = blocked), true)
        LiveSessionChatManager.getInstance().sendBlockedUsers(blocked)
    }

    /** A pin, or the blocked users, that the tutor shared on the RTC room reach the socket chat panel. */
    fun onRoomMessage(action: co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionModel) {
        action.pinMsgUpdated?.let {
            metaDataValuesPublic = metaDataValuesPublic.copy(pin = it.pin)
            metaDataValuesLive.postValue(metaDataValuesPublic)
        }
        action.userBlocked?.let { update ->
            metaDataValuesPublic = metaDataValuesPublic.copy(blocked = ArrayList(update.blocked.map { it.toString() }))
            metaDataValuesLive.postValue(metaDataValuesPublic)
        }
    }

    fun isUserBlockedById(userId: String) = metaDataValuesPublic.blocked?.contains(userId) == true

    /** True while the chat is expanded over the screen (the header hides). */
    val chatHeaderLive = MutableLiveData<Boolean>()

    fun expandChat(expand: Boolean) {
        chatHeaderLive.value = expand
    }

    fun setCollapseTag(tag: String) = setActiveTag(tag)

    fun setLoadingTag(tag: String) = setActiveTag(tag)

    /** The chat panel fills the screen (then sends straight to the chat socket). */
    var isFullScreen = false

    /** 1 while the chat is locked for the student: the input is swapped for the lock. */
    var chatLockFlag = 0
        private set

    fun updateChatLock(locked: Boolean) {
        chatLockFlag = if (locked) 1 else 0
    }

    @get:JvmName("chatEventTracker")
    val liveEventTracker: tracking.LiveEventTracker? get() = popupTracker

    var showChatIntro = false
        private set

    fun setShowChatIntro(show: Boolean) {
        showChatIntro = show
    }

    /** The tutor's mute-all of the class, cleared by a tap on the chat. */
    var muteAllFlag = false
        private set

    fun setMuteAllFlag(on: Boolean) {
        muteAllFlag = on
    }

    /** The student's hand raise, and whether the send button gives way to it. */
    val handRaiseStatusLive = MutableLiveData<handraise.HandRaiseState>()
    val notificationLive = MutableLiveData<Boolean>()
    val handRaiseVisibilityLive = MutableLiveData<Boolean>()
    var isHandRaiseActive = false
    var isPromotedCourse = false
    var isAttendanceFlagSet = false
    fun isPromotedCourseFlag() = isPromotedCourse

    /** A private-chat session (the waiting room): private chat stays on and can't be turned off. */
    @get:JvmName("privateChatSession")
    @set:JvmName("setPrivateChatSession")
    var isPrivateChatEnabled = false
    fun isPrivateChatEnabled() = isPrivateChatEnabled

    /** Private chat is on for this client (from the shared settings). */
    var streamingAudio = false
        private set

    fun setStreamingAudio(on: Boolean) {
        streamingAudio = on
    }

    /** The tutor's private-chat switch. */
    private var privateChatToggle = false

    fun setLFlag(on: Boolean) {
        privateChatToggle = on
    }

    fun isAllowed() = privateChatToggle

    /** The tutor turns private chat on or off for the class. */
    fun setStreamingAudioAndSync(on: Boolean) {
        setStreamingAudio(on)
        postMetaData(metaDataValuesPublic.copy(pc = on), true)
    }

    /** The tutor turns the students' chat on or off (shared with the class over RTC). */
    fun setAudioEnabledRtc(chatEnabled: Boolean) {
        postMetaData(metaDataValuesPublic.copy(chat = chatEnabled), true)
    }

    /** The tutor takes hand-raise requests or not. */
    fun setSwitchHandRaise(on: Boolean) {
        postMetaData(metaDataValuesPublic.copy(hr = on), true)
    }

    var shareAudio = false
        private set

    fun setShareAudio(on: Boolean) {
        shareAudio = on
    }

    private var handRaiseNotifications = true

    fun isSwitchHandRaiseNotifications() = handRaiseNotifications

    fun setSwitchHandRaiseNotifications(on: Boolean) {
        handRaiseNotifications = on
    }

    /** The tutor's camera (1 front, 0 back): Settings opens on it. */
    var handRaiseCount = 1
        private set

    /** The tutor picks a camera in Settings: the RTC manager switches to it (its startHLS switches the camera). */
    fun setHandRaiseCount(count: Int) {
        if (count != handRaiseCount) rtcManager?.startHLS()
        handRaiseCount = count
    }

    /** The session's RTC engine (the meeting part's RtcManager), set by the screen. */
    var rtcManager: app.rtc.RtcManager? = null

    fun isRtcActive() = rtcManager?.isConnected() == true

    fun sendRtcMessage(message: String, messageType: String, messageMethodType: app.rtc.HmsRtcManager.MessageMethodType) {
        rtcManager?.invokeMethod(messageMethodType, message, messageType)
    }

    fun updateRtcMute(isVideo: Boolean, shouldMute: Boolean) {
        rtcManager?.toggleAudioVideo(isVideo, shouldMute)
    }

    fun sendMetaData(metaData: co.valmera.app.data.model.hms.HMSMetaData) {
        rtcManager?.updateMetaData(metaData)
    }

    // 100ms panels
    /** The signed-in user's stored data (its id, whether it has seen the chat's intro). */
    val user: co.valmera.app.data.DataManager get() = co.valmera.app.ValmeraApplication.instance.dataManager
    val isPresenter get() = isTutor

    /** The class's shared settings (chat on, private chat, hand raise, the pinned message, blocked users). */
    val sessionMetaData = MutableLiveData(co.valmera.app.data.model.hms.HMSMetaDataValues(chat = true))
    val metaDataUpdates = MutableLiveData<co.valmera.app.data.model.hms.HMSMetaDataValues>()
    val sessionDetails get() = sessionMetaData.value ?: co.valmera.app.data.model.hms.HMSMetaDataValues()
    val chatMessages get() = app.livechat.LiveChatManager.getInstance().getMessageList()
    val chatFullScreen = MutableLiveData<Boolean>()
    val handRaiseState = MutableLiveData<handraise.HandRaiseState>()
    val tutorChatLabelHidden = MutableLiveData<Boolean>()
    val drawerOpenLive = MutableLiveData<Boolean>()
    var inviteData: String? = null
    var liveSessionActive = false
    var firstTime = false
        private set
    var privateChatEnabled = false
        private set
    var chatDisabledByTutor = false
        private set
    var handRaiseAllowed = true
        private set
    private var handRaiseVisible = true
    private var acceptedHandRaiseCount = 0
    private var hmsMeeting: app.rtc.LiveClassMeeting? = null

    /** The 100ms stack's panels join the meeting's room: its SDK carries their chat, pins and hand raises. */
    fun startHmsPanels(meeting: app.rtc.LiveClassMeeting) {
        hmsMeeting = meeting
        meeting.onSessionMessage = { onSessionMessage(it) }
        h9.LiveChatSdkEvents.setSdk(meeting.rtcManager.getHmsSdk())
        h9.LiveChatSdkEvents.setSessionActive(liveSessionActive)
        app.livechat.LiveChatManager.getInstance().initSession(
            sessionId ?: "", currentUser.id, "", isTutor, currentUser.type, currentUser.name ?: "", "", null, true
        )
        if (isTutor) h9.LiveChatSdkEvents.setUserMetaData(false, false, false, sessionDetails.hr, true)
        // The next class starts with no SDK and an empty chat.
        addCloseable {
            h9.LiveChatSdkEvents.reset()
            app.livechat.LiveChatManager.getInstance().releaseSocket()
        }
    }

    /** A pinned message, the blocked users, hand raises on or off, sent by the tutor to the room, and the tutor's answer to this user's raised hand. */
    private fun onSessionMessage(action: co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionModel) {
        action.pinMsgUpdated?.let { pin -> updateSessionDetails { it.copy(pin = pin.pin) } }
        action.userBlocked?.let { update -> updateSessionDetails { it.copy(blocked = ArrayList(update.blocked.map { id -> id.toString() })) } }
        action.handraiseUpdated?.let { hr -> updateSessionDetails { it.copy(hr = hr.hr) } }
        action.handraiseAction?.takeIf { action.user == null || action.user.userId == currentUser.id.toString() }?.let { handRaiseState.postValue(it.handraiseStatus) }
    }

    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    /** Applies a change to the settings as they are when it runs on the main thread, in arrival order. */
    private fun updateSessionDetails(change: (co.valmera.app.data.model.hms.HMSMetaDataValues) -> co.valmera.app.data.model.hms.HMSMetaDataValues) {
        mainHandler.post { sessionMetaData.value = change(sessionDetails) }
    }

    fun isInLiveSession() = liveSessionActive
    fun isPcSession() = isPrivateChatEnabled
    fun setFirstTime(first: Boolean) {
        firstTime = first
    }
    fun setPrivateChatEnabled(enabled: Boolean) {
        privateChatEnabled = enabled
    }
    fun isBlockedUser(userId: String?) = sessionDetails.blocked?.contains(userId) == true
    fun canChat() = sessionDetails.chat && !isBlockedUser(user.currentUserId.toString())
    fun isHandRaiseAllowed() = handRaiseAllowed && sessionDetails.hr
    fun isHandRaised() = sessionDetails.hr
    fun isHandRaiseVisible() = handRaiseVisible && sessionDetails.hr
    fun setHandRaiseVisible(visible: Boolean) {
        handRaiseVisible = visible
    }
    fun setChatDisabled(disabled: Boolean) {
        chatDisabledByTutor = disabled
    }
    fun logDrawerClick(tag: String) = setActiveTag(tag)
    fun logChatTap(tag: String) = setActiveTag(tag)
    fun setDrawerOpen(open: Boolean) {
        drawerOpenLive.value = open
    }
    fun setInviteShown(shown: Boolean) {
        if (!shown) inviteData = null
    }
    fun setItemClick(chat: co.valmera.app.data.model.antmedia.Messages, hmsChat: Boolean) = setActiveTag(if (hmsChat) "hms_chat" else "chat")

    /** The tutor pins a message for the class (an empty one takes the pin down). */
    fun setPinnedMessage(message: String) {
        sessionMetaData.value = sessionDetails.copy(pin = co.valmera.app.data.model.hms.PinnedChatData(message, System.currentTimeMillis().toString()))
        hmsMeeting?.rtcManager?.pinMessage(message, true)
    }

    /** The student raises a hand: the tutor's people list reads it from the student's peer metadata. */
    fun setHandRaiseAllowed(allowed: Boolean) {
        handRaiseAllowed = allowed
        if (allowed) return
        val metaData = com.google.gson.Gson().toJson(co.valmera.app.data.model.hms.HmsStudentMetaData(handraiseStatus = handraise.HandRaiseState.HR_REQ.name))
        h9.LiveChatSdkEvents.getSdk()?.changeMetadata(metaData, object : live.hms.video.sdk.HMSActionResultListener {
            override fun onError(error: live.hms.video.error.HMSException) = AppLogger.error("LiveSessionViewModel", error.description)
            override fun onSuccess() = handRaiseState.postValue(handraise.HandRaiseState.HR_REQ)
        })
    }

    /** The people in the room for the tutor's list (the chat manager keeps the same list). */
    fun hmsParticipants(): java.util.concurrent.CopyOnWriteArrayList<co.valmera.app.data.model.antmedia.HMSRoomParticipants> {
        val people = h9.LiveChatSdkEvents.getSdk()?.getRemotePeers().orEmpty().map { peer ->
            val metaData = runCatching {
                com.google.gson.Gson().fromJson(peer.metadata, co.valmera.app.data.model.hms.HmsStudentMetaData::class.java)
            }.getOrNull()
            co.valmera.app.data.model.antmedia.HMSRoomParticipants(
                peer.name, peer.customerUserID ?: peer.peerID, 0, true, metaData?.handraiseStatus == handraise.HandRaiseState.HR_REQ.name,
                0, if (peer.hmsRole.name == "tutor") 3 else 1, peer.customerUserID?.toIntOrNull() ?: 0, peer.peerID, null, peer, metaData
            )
        }
        app.livechat.LiveChatManager.getInstance().participants.apply { clear(); addAll(people) }
        return java.util.concurrent.CopyOnWriteArrayList(people)
    }

    /** One accepted hand raise at a time. */
    fun isHandRaiseLimitAvailable() = acceptedHandRaiseCount < 1
    fun updateHandRaiseCounter(accepted: Boolean) {
        acceptedHandRaiseCount = maxOf(0, acceptedHandRaiseCount + if (accepted) 1 else -1)
    }

    /** Blocks a student, or unblocks a blocked one, in the class's settings, and sends the list to the room. */
    fun updateBlockedUser(userId: String?, position: Int, name: String?) {
        val blocked = ArrayList(sessionDetails.blocked.orEmpty())
        if (!blocked.remove(userId)) userId?.let { blocked.add(it) }
        sessionMetaData.value = sessionDetails.copy(blocked = blocked)
        hmsMeeting?.rtcManager?.setUsers(blocked, true)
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

    /** The tutor's blocked list (the shared settings' one, [updateBlockedUser]). */
    fun isUserBlocked(id: String?) = id != null && isUserBlockedById(id)
    val hmsMetaDataLive get() = metaDataValuesLive
}
