package app.rtc

import handraise.HandRaiseState
import android.content.Context
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.data.model.hms.PinnedChatData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.ChatMessage
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCAudioStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCConfig
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCPlayerStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRemoteAudioStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRemoteVideoStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRoomJoinedModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCStatsReport
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCVideoStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RtcStackInfo
import co.valmera.app.utils.AppLogger
import org.webrtc.VideoTrack

/**
 * The live-class screen's RTC session: RtcManager picks the engine by the session's stack type
 * (VideoSDK, 100ms) and joins its room as `userId_userType` (the id format that ParticipantRoles
 * reads), a tutor sending and receiving, a student receiving only. It reports who is in the room
 * and the session's chat lines.
 */
class LiveClassMeeting(private val onPeople: (List<String>) -> Unit, private val onChat: (String) -> Unit) : RtcRoomListener {

    val rtcManager = RtcManager()
    var joined = false
        private set
    var localPeerId: String? = null
        private set
    private var localName = ""
    private val remotePeers = linkedMapOf<String, String>()

    fun join(context: Context, stack: RtcStackInfo, model: RTCManagerModel, userId: Int, userType: Int) {
        if (stack.roomId.isNullOrEmpty() && stack.token.isNullOrEmpty()) return
        localName = model.currentUserName
        localPeerId = "${userId}_$userType"
        rtcManager.init(context, model, this)
        rtcManager.setConfig(RTCConfig(model.currentUserName, stack.token, null, stack.roomId, localPeerId))
        onPeople(people())
    }

    /** The names of everyone in the room, the local participant first. */
    fun people(): List<String> = if (localPeerId == null) emptyList() else listOf(localName) + remotePeers.values

    fun leave() {
        rtcManager.reset()
        joined = false
    }

    override fun onRoomJoined(model: RTCRoomJoinedModel) {
        model.remotePeerList?.filter { !it.isLocal }?.forEach { remotePeers[it.participantId] = it.name }
        joined = true
        onPeople(people())
    }

    override fun onRoomEvent(peerModel: RTCPeerModel) {
        when (peerModel.type) {
            PeerType.PEER_JOINED -> remotePeers[peerModel.peer.participantId] = peerModel.peer.name
            PeerType.PEER_LEFT -> remotePeers.remove(peerModel.peer.participantId)
            // The tutor accepts this student's raised hand by moving it to the hand-raise role.
            PeerType.ROLE_CHANGED -> if (peerModel.peer.isLocal && peerModel.peer.role?.name == "studenthandraise") onSessionMessage?.invoke(
                MessageActionModel(MessageAction.HandraiseAction, MessageActionData.HandraiseAction(HandRaiseState.HR_ACC))
            )
            else -> return
        }
        onPeople(people())
    }

    /** Hears every session message of the room (pins, blocked users...): the 100ms panels' state. */
    var onSessionMessage: ((MessageActionModel) -> Unit)? = null

    override fun onRoleChanged(message: RtcMessage) {
        onSessionMessage?.invoke(message.messageAction)
        message.messageAction.newChat?.chatMessage?.let { onMessageReceived(it) }
    }

    override fun onMessageReceived(message: ChatMessage) = onChat("${message.user.name}: ${message.message}")

    override fun onPeerUpdated(error: RTCErrorModel) = AppLogger.error("LiveClassMeeting", "${error.errorName}: ${error.errorMessage}")

    override fun onRoomLeft() {
        joined = false
        remotePeers.clear()
        onPeople(people())
    }

    override fun onRoomStateChanged(state: CallbackState) {}
    override fun onVideoToggled(isMuted: Boolean) {}
    override fun onAudioToggled(isMuted: Boolean) {}
    override fun onLocalMuteChanged(isMuted: Boolean) {}
    override fun onPinnedMessage(pinnedMessage: PinnedChatData) {
        onSessionMessage?.invoke(MessageActionModel(MessageAction.PinMsgUpdated, MessageActionData.PinMsgUpdated(pinnedMessage)))
    }
    override fun onMessage(message: String?) {}
    override fun onReconnecting() {}
    override fun onVideoStats(stats: RTCVideoStats) {}
    override fun onAudioStats(stats: RTCAudioStats) {}
    override fun onPlayerStats(stats: RTCPlayerStats) {}
    override fun onRemoteAudioStats(stats: RTCRemoteAudioStats) {}
    override fun onRemoteVideoStats(stats: RTCRemoteVideoStats) {}
    override fun onSessionEnded() {}
    override fun onSessionStarted() {}
    /** Hears the tutor's camera track (a WebRTC one, the VideoSDK engine's) as it comes, and null as it goes. */
    var onTutorVideo: ((VideoTrack?) -> Unit)? = null

    override fun onTrackAdded(state: TrackUpdateState) {
        val track = state.wrappedTrack?.track
        if (!state.isAdded) onTutorVideo?.invoke(null) else if (track is VideoTrack) onTutorVideo?.invoke(track)
    }
    override fun postStudentTrackAddedState(state: TrackUpdateState, callback: (() -> Unit)?) {}
    override fun onTrackRemoved(state: TrackUpdateState) {}
    override fun onHlsStateChanged(isHlsRunning: Boolean) {}
    override fun onStatsReport(report: RTCStatsReport) {}
    override fun onParticipantsUpdated(model: RoomParticipants) {}
    override fun onScreenShareChanged(enableScreenShareForStudent: Boolean) {}
    override fun onMediaControlChanged(scroll: ScrollControl) {}
    override fun onMuteStateChanged(isDefaultVideo: Boolean, isDefaultAudio: Boolean) {}
    override fun onMessagesLoaded(list: List<*>) {}
    override fun onPeerStateChanged(isEnded: Boolean, reason: String?) {}
}
