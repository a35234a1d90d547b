package app.rtc

import android.content.Context
import app.events.MeetingEventAdapter
import app.events.TopicListener
import app.meeting.Meeting
import app.meeting.Participant
import app.meeting.SessionRegistry
import app.meeting.Stream
import app.meeting.VideoSdk
import app.meeting2.MediaMode
import app.meeting2.PubSubMessage
import app.meeting2.RoomListener
import app.pubsub.MessageContent
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.hms.HMSMetaData
import co.valmera.app.data.model.hms.HMSMetaDataValues
import co.valmera.app.data.model.hms.HmsStudentMetaData
import co.valmera.app.data.model.hms.PinnedChatData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCConfig
import co.valmera.app.ui.antmedia.ui.session.rtc.models.parseMessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.toJson
import co.valmera.app.utils.AppLogger
import com.google.gson.Gson
import handraise.HandRaiseState
import io.reactivex.schedulers.Schedulers
import json.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import live.videosdk.rtc.android.lib.LeaveReason
import org.webrtc.AudioTrack
import org.webrtc.VideoTrack
import player.LivePlayerManager

/**
 * The VideoSDK engine of the RTC facade, over the meeting SDK core (VideoSdk, Meeting,
 * MeetingSession): configure joins the meeting (a tutor sends and receives, everyone else receives
 * only), peers joining and leaving go to onRoomEvent, the join to onRoomJoined with the peers
 * already there (MeetingJoinedSync), and session messages travel on the meeting's pub/sub topic
 * [CHAT_TOPIC] as MessageActionModel JSON, each received one going to onRoleChanged. Stats are
 * polled every 2 s once asked for (VideoSdkStatsLoop). HLS, the 100ms session store and SDK
 * roles have no counterpart here and do nothing.
 */
class VideoSdkManager(
    private val context: Context,
    private val rtcManagerModel: RtcManagerModel,
    val rtcCallback: RtcManagerCallback
) : RtcEngine {

    var videoSdkMeeting: Meeting? = null
        private set
    var localParticipantId: String? = null
        private set
    var localVideoTrack: RendererBinding? = null
        private set
    private var popoutId: String? = null
    val popoutParticipantId: String? get() = popoutId
    private var popoutActive = false

    /** Roles and peers of the current meeting; rebuilt when the popout state changes. */
    var companion: ParticipantHelper? = null
        private set

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var statsJob: Job? = null
    private var roomListener: RoomListener? = null
    private val statsHelper get() = VideoSdkStatsHelper(localParticipantId, rtcCallback)

    private val chatListener = object : TopicListener {
        override fun onMessage(message: PubSubMessage) = onSessionMessage(message)
    }

    fun setPopoutParticipantId(id: String?) {
        popoutId = id
    }

    fun setPopoutPanelActive(active: Boolean) {
        popoutActive = active
    }

    fun forwardRefreshPeerResolver() {
        companion = ParticipantHelper(videoSdkMeeting, localParticipantId, rtcManagerModel.isTutor, popoutId, popoutActive)
    }

    /** Follows a remote participant's streams: the tutor's camera and screen share and its audio. */
    fun forwardRegisterRemoteParticipant(participant: Participant) {
        if (participant.id == localParticipantId) return
        participant.addListener(object : listeners.ParticipantListener() {
            override fun onStreamEnabled(stream: Stream) = onRemoteStream(participant, stream, true)
            override fun onStreamDisabled(stream: Stream) = onRemoteStream(participant, stream, false)
        })
        participant.streams.values.forEach { onRemoteStream(participant, it, true) }
    }

    private fun onRemoteStream(participant: Participant, stream: Stream, added: Boolean) {
        val track = stream.track
        val screen = stream.source == "share"
        when {
            track is AudioTrack && added && participant.isTutor() -> rtcCallback.onMediaControlChanged(AudioTrackWrapper(track))
            track is VideoTrack && screen ->
                rtcCallback.onTrackRemoved(TrackUpdateState(added, false, if (added) WebRtcVideoTrackWrapper(track) else null))
            track is VideoTrack && participant.isTutor() ->
                rtcCallback.onTrackAdded(TrackUpdateState(added, false, if (added) WebRtcVideoTrackWrapper(track) else null))
        }
    }

    fun forwardToDispatcherJoined(meeting: Meeting) = statsHelper.collectLocalStats(meeting)

    fun forwardToDispatcherLeft(meeting: Meeting) = statsHelper.collectRemoteStats(meeting)

    override fun configure(config: RTCConfig) {
        VideoSdk.initialize(context.applicationContext)
        VideoSdk.configure(config.authToken)
        val mode = if (rtcManagerModel.isTutor) MediaMode.SEND_AND_RECV else MediaMode.RECV_ONLY
        val metaData = config.metadata?.takeIf { it.isNotEmpty() }?.let { JsonObject(it) } ?: JsonObject()
        val meeting = VideoSdk.createMeeting(
            context, config.roomId ?: rtcManagerModel.sessionID, config.userName ?: rtcManagerModel.currentUserName,
            false, false, config.participantId, "UDP_ONLY", mode.toString(), false, null, metaData, null
        )
        videoSdkMeeting = meeting
        meeting.addListener(object : MeetingEventAdapter() {
            override fun onParticipantAdded(arg0: Participant) {
                forwardRegisterRemoteParticipant(arg0)
                companion?.toSDKPeer(arg0)?.let { rtcCallback.onRoomEvent(RtcPeerModel(PeerType.PEER_JOINED, it)) }
            }

            override fun onParticipantLeft(arg0: Participant, arg1: LeaveReason) {
                companion?.toSDKPeer(arg0)?.let { rtcCallback.onRoomEvent(RtcPeerModel(PeerType.PEER_LEFT, it)) }
            }
        })
        // The session refuses pub/sub before it has joined, so the topic is subscribed then.
        roomListener = object : RoomListener() {
            override fun onMeetingJoined() {
                SessionRegistry.getMainHandler().post {
                    if (videoSdkMeeting !== meeting) return@post
                    localParticipantId = meeting.localParticipant.id
                    localVideoTrack = meeting.localParticipant.streams.values
                        .firstOrNull { it.source != "share" && it.track is VideoTrack }
                        ?.let { WebRtcVideoTrackWrapper(it.track as VideoTrack) }
                    forwardRefreshPeerResolver()
                    meeting.subscriptions.subscribe(CHAT_TOPIC, chatListener)
                    meetingJoinedSync(this@VideoSdkManager, scope)
                }
            }
        }
        roomListener?.let { SessionRegistry.addListener(it) }
        meeting.join()
    }

    private fun onSessionMessage(message: PubSubMessage) {
        val messageAction = try {
            parseMessageAction(message.message)
        } catch (e: Exception) {
            AppLogger.warn(TAG, "onSessionMessage: not a session message from ${message.senderId}: ${e.message}")
            return
        }
        if (messageAction.action == MessageAction.NewChat) {
            messageAction.userRole = messageAction.newChat?.chatMessage?.user?.userId?.let { companion?.getParticipantRoleById(it) }
        }
        rtcCallback.onRoleChanged(RtcMessage(messageAction))
    }

    /** Publishes off the main thread: the session's publish waits for the server's answer, which arrives there. */
    override fun notifyEvent(methodType: HmsRtcManager.MessageMethodType, message: String, type: String) {
        val subscriptions = videoSdkMeeting?.subscriptions ?: return
        if (methodType == HmsRtcManager.MessageMethodType.DIRECT_MESSAGE) return
        Schedulers.io().scheduleDirect { subscriptions.sendMessage(CHAT_TOPIC, message, MessageContent()) }
    }

    private fun broadcast(notify: Boolean, action: MessageAction, data: MessageActionData) {
        if (notify) notifyEvent(HmsRtcManager.MessageMethodType.BROADCAST_MESSAGE, MessageActionModel(action, data).toJson(), "NewMessage")
    }

    override fun setRecording(isRecordingEnabled: Boolean, forceUpdate: Boolean) =
        broadcast(forceUpdate, MessageAction.ChatUpdated, MessageActionData.ChatUpdated(isRecordingEnabled))

    override fun setMuteState(muteAudio: Boolean, muteVideo: Boolean) =
        broadcast(muteVideo, MessageAction.PrivateChatUpdated, MessageActionData.PrivateChatUpdated(muteAudio))

    override fun setAudioVideoEnabled(publishVideo: Boolean, publishAudio: Boolean) =
        broadcast(publishAudio, MessageAction.CamUpdated, MessageActionData.CamUpdated(publishVideo))

    override fun setVideoState(muteVideoForRemotePeers: Boolean, sendToRemote: Boolean) =
        broadcast(sendToRemote, MessageAction.MicUpdated, MessageActionData.MicUpdated(muteVideoForRemotePeers))

    override fun setLocalState(videoEnabled: Boolean, audioEnabled: Boolean) =
        broadcast(audioEnabled, MessageAction.HandraiseUpdated, MessageActionData.HandraiseUpdated(videoEnabled))

    override fun setChatEnabled(studentId: String, isDisabled: Boolean) =
        broadcast(isDisabled, MessageAction.PinMsgUpdated, MessageActionData.PinMsgUpdated(PinnedChatData(studentId, System.currentTimeMillis().toString())))

    override fun updateParticipants(track: ArrayList<*>, isValid: Boolean) =
        broadcast(isValid, MessageAction.UserBlocked, MessageActionData.UserBlocked(track))

    override fun applyMetaData(metaData: HMSMetaDataValues, isDisabled: Boolean, hideComments: Boolean) {
        setChatEnabled(metaData.pin?.m ?: "", hideComments)
        setMuteState(if (isDisabled) true else metaData.pc, hideComments)
        updateParticipants(metaData.blocked ?: arrayListOf<String>(), hideComments)
        setVideoState(metaData.mic, hideComments)
        setAudioVideoEnabled(metaData.cam, hideComments)
        setRecording(metaData.chat, hideComments)
        setLocalState(metaData.hr, hideComments)
    }

    override fun updateUserRole(loggedInFromAnotherDevice: Boolean, handRaiseState: HandRaiseState, student: UserBaseModel) {
        when (handRaiseState) {
            HandRaiseState.HR_REQ, HandRaiseState.HR_REQ_WITHDRAW, HandRaiseState.HR_REQ_ACC_WITHDRAW, HandRaiseState.HR_REQ_REJ, HandRaiseState.HR_REQ_ACC_REJ ->
                broadcast(true, MessageAction.HandraiseAction, MessageActionData.HandraiseAction(handRaiseState))
            else -> {}
        }
    }

    /** Starts the 2-s stats loop: local stats when true, the tutor's when false. */
    override fun setHandRaised(isHandRaised: Boolean) {
        val meeting = videoSdkMeeting ?: return
        statsJob?.cancel()
        statsJob = scope.launch { videoSdkStatsLoop(isHandRaised, this@VideoSdkManager, meeting) }
    }

    /** Mutes the local camera (first argument true) or mic. */
    override fun setAudioMuted(muteAudioForRemotePeers: Boolean, sendToRemote: Boolean) {
        val meeting = videoSdkMeeting ?: return
        if (muteAudioForRemotePeers) {
            if (sendToRemote) meeting.disableWebcam() else meeting.enableWebcam()
        } else {
            if (sendToRemote) meeting.disableMic() else meeting.enableMic()
        }
    }

    override fun isConnected(): Boolean = videoSdkMeeting != null

    override fun getStudentMetaData(): HmsStudentMetaData? =
        videoSdkMeeting?.localParticipant?.metaData?.let { Gson().fromJson(it.toString(), HmsStudentMetaData::class.java) }

    override fun resolveName(roomId: String): String =
        videoSdkMeeting?.participants?.values?.firstOrNull { companion?.getParticipantRoleById(it.id.substringBefore("_")) != roomId }
            ?.metaData?.toString() ?: ""

    override fun updateMetaData(metaData: HMSMetaData) {
        AppLogger.debug(TAG, "updateMetaData: no peer metadata change in a VideoSDK meeting")
    }

    /** Stops the stats loop without leaving the meeting. */
    override fun endRoom() {
        statsJob?.cancel()
        statsJob = null
    }

    override fun disconnect() {
        leave { it.leave() }
    }

    override fun leaveRoom() {
        leave { it.end() }
    }

    private fun leave(how: (Meeting) -> Unit) {
        val meeting = videoSdkMeeting ?: return
        endRoom()
        videoSdkMeeting = null
        meeting.subscriptions.unsubscribe(CHAT_TOPIC, chatListener)
        roomListener?.let { SessionRegistry.removeListener(it) }
        roomListener = null
        how(meeting)
        scope.cancel()
    }

    override fun isHost(): Boolean = false

    override fun isRecording(): Boolean = false

    override fun startHlsStream() {}

    override fun stopHlsStream() {}

    override fun changeRole(forceEnable: Boolean, showRestriction: Boolean, userId: String) {}

    override fun setRoomId(roomId: String) {}

    override fun changePeerRole(roleType: String, peerUserId: String, callback: (() -> Unit)?) {}

    override fun sendCustomEvent(isHost: Boolean, action: String?, data: Any?) {}

    override fun startRoomSession(model: RoomParticipants, isHMSEnabled: Boolean, callback: (Boolean) -> Unit) {}

    override fun joinAsStudent(model: RoomParticipants, isHost: Boolean, userDetail: UserBaseModel, callback: (Boolean) -> Unit) {}

    override fun setListener(listener: LivePlayerManager) {}

    companion object {
        private const val TAG = "VideoSDKManager"
        const val CHAT_TOPIC = "CHAT"
    }
}
