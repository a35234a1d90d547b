/*
 * Runs one live-session room on the HMS SDK and turns its events into calls on RtcManagerCallback.
 * The SDK is built at construction with track settings chosen by rtcManagerModel.isTutor.
 * configure starts the join with this object as the update listener, so every room, peer, track,
 * message and error event is handled here. Outgoing session state is sent as JSON
 * MessageActionModel broadcasts of type "NewMessage" through notifyEvent, and a successful
 * broadcast is then dispatched locally by BroadcastMessageListener. The state the methods share is
 * the SDK handle, the HLS config saved by changeRole and read by stopHlsAndEndRoom, the session
 * store that gates sendCustomEvent, and a retry counter shared by all "dualVideos" writes.
 */
package app.rtc

import android.content.Context
import android.util.Log

import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.hms.HMSMetaData
import co.valmera.app.data.model.hms.HMSMetaDataValues
import co.valmera.app.data.model.hms.HmsStudentMetaData
import co.valmera.app.data.model.hms.PinnedChatData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCBandwidth
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCConfig
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCFrameInfo
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCPlayerStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRoomJoinedModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCServiceUser
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCVideoInfo
import co.valmera.app.ui.antmedia.ui.session.rtc.models.parseMessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.toJson
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCAudioStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRemoteAudioStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRemoteVideoStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCStatsReport
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCVideoResolution
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCVideoStats

import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.PriceFormatter

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import player.LivePlayerManager
import app.livechat.LiveSessionChatManager
import handraise.HandRaiseState
import mapper.PeerMapper

import java.util.Date

import live.hms.stats.PlayerEventsCollector
import live.hms.stats.PlayerStatsListener
import live.hms.stats.model.InitConfig
import live.hms.stats.model.PlayerStatsModel
import live.hms.video.error.HMSException
import live.hms.video.media.settings.HMSAudioTrackSettings
import live.hms.video.media.settings.HMSTrackSettings
import live.hms.video.media.settings.HMSVideoTrackSettings
import live.hms.video.media.tracks.HMSAudioTrack
import live.hms.video.media.tracks.HMSRemoteAudioTrack
import live.hms.video.media.tracks.HMSRemoteVideoTrack
import live.hms.video.media.tracks.HMSTrack
import live.hms.video.media.tracks.HMSVideoTrack
import live.hms.video.sdk.HMSActionResultListener
import live.hms.video.sdk.HMSMessageResultListener
import live.hms.video.sdk.HMSSDK
import live.hms.video.sdk.HMSUpdateListener
import live.hms.video.sdk.models.HMSConfig
import live.hms.video.sdk.models.HMSHLSConfig
import live.hms.video.sdk.models.HMSHLSMeetingURLVariant
import live.hms.video.sdk.models.HMSHlsRecordingConfig
import live.hms.video.sdk.models.HMSLocalPeer
import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer
import live.hms.video.sdk.models.HMSRemovedFromRoom
import live.hms.video.sdk.models.HMSRoleChangeRequest
import live.hms.video.sdk.models.HMSRoom
import live.hms.video.sdk.models.enums.HMSPeerUpdate
import live.hms.video.sdk.models.enums.HMSRoomUpdate
import live.hms.video.sdk.models.enums.HMSTrackUpdate
import live.hms.video.sdk.models.role.HMSRole
import live.hms.video.sdk.models.trackchangerequest.HMSChangeTrackStateRequest
import live.hms.video.sessionstore.HmsSessionStore
import live.hms.video.connection.stats.HMSLocalAudioStats
import live.hms.video.connection.stats.HMSLocalVideoStats
import live.hms.video.connection.stats.HMSRTCStatsReport
import live.hms.video.connection.stats.HMSRemoteAudioStats
import live.hms.video.connection.stats.HMSRemoteVideoStats
import live.hms.video.connection.stats.HMSStatsObserver

/**
 * Adapts the HMS SDK to RtcEngine. Track settings, join metadata and track-event handling differ
 * by whether rtcManagerModel.isTutor is true.
 */
class HmsRtcManager(
    context: Context,
    private val rtcManagerModel: RtcManagerModel,
    private val rtcManagerCallback: RtcManagerCallback
) : RtcEngine, HMSUpdateListener {

    /**
     * Selects the SDK send call that notifyEvent makes: a broadcast to the room, a group message
     * to roles named "tutor", or DIRECT_MESSAGE, which goes to sendDirectMessage.
     */
    enum class MessageMethodType {
        BROADCAST_MESSAGE, DIRECT_MESSAGE, GROUP_MESSAGE
    }

    /**
     * Built once during construction. buildTrackSettings reads rtcManagerModel, which Kotlin
     * assigns from the constructor before this initializer runs, so the tutor or student track
     * setup is fixed for the life of the instance. No code in this class reassigns the handle.
     */
    private var hmsSdk: HMSSDK? = HMSSDK.Builder(context)
        .setTrackSettings(buildTrackSettings())
        .build()
    /**
     * Set by changeRole when HLS streaming starts, and passed back to stopHLSStreaming by
     * stopHlsAndEndRoom. It stays null if changeRole has not run.
     */
    var hlsConfig: HMSHLSConfig? = null
    /**
     * Created in setListener and detached in endRoom. It stays null if setListener has not run or
     * no SDK was present.
     */
    private var playerEventsCollector: PlayerEventsCollector? = null
    /**
     * The last tutor audio track that handleTrackUpdate saw on the student side.
     */
    private var audioTrack: HMSAudioTrack? = null
    /**
     * The local camera track, captured when the tutor's own regular track is added.
     */
    private var videoTrack: HMSVideoTrack? = null
    /**
     * Supplied by onSessionStoreAvailable. sendCustomEvent does nothing while it is null.
     */
    private var sessionStore: HmsSessionStore? = null
    /**
     * Counts failed "dualVideos" writes in a row. All DualVideosListener instances of this manager
     * share it, and only a successful write resets it to 0. The count therefore carries across
     * separate updateDualVideosFlag calls.
     */
    private var retryCount = 0
    /**
     * With 3, a failing write is retried after failures 1, 2 and 3. The fourth failure raises
     * retryCount to 4 and stops, so one run of failures makes at most four attempts.
     */
    private val maxRetries = 3
    private var lastPeer: HMSPeer? = null

    /**
     * Leaves the room; it is the fallback when endRoom2 fails. Success is reported as
     * CallbackState.Reconnecting. A failure is reported twice: first as an error model tagged
     * HMS_ERR_END_ROOM, then as CallbackState.Error. The listener value captures this manager so
     * the anonymous object can reach rtcManagerCallback.
     */
    private fun leaveRoom2() {
        val listener = this
        hmsSdk?.leave(object : HMSActionResultListener {
            override fun onError(error: HMSException) {
                AppLogger.error(
                    "LiveSessionActivity HMS VideoSDKManager",
                    "leaveHMSRoom: error ${error.message}"
                )
                listener.rtcManagerCallback.onPeerUpdated(
                    toErrorModel(
                        error,
                        HmsErrorCode.HMS_ERR_END_ROOM
                    )
                )
                listener.rtcManagerCallback.onRoomStateChanged(CallbackState.Error)
            }

            override fun onSuccess() {
                AppLogger.info("LiveSessionActivity HMS VideoSDKManager", "leaveHMSRoom: Success")
                listener.rtcManagerCallback.onRoomStateChanged(CallbackState.Reconnecting
                )
            }
        }
        )
    }

    /**
     * Ends the room with a fixed reason text and true as the SDK's second argument. Success maps
     * to CallbackState.Started. On failure the state goes to Idle and then leaveRoom2 tries a
     * plain leave instead.
     */
    private fun endRoom2() {
        hmsSdk?.endRoom("Tutor ended session! Thanks for coming!",
            true,
            object : HMSActionResultListener {
                override fun onError(error: HMSException) {
                    AppLogger.error("LiveSessionActivity HMS VideoSDKManager", "endHMSRoom: Error: $error")
                    rtcManagerCallback.onRoomStateChanged(CallbackState.Idle
                    )
                    leaveRoom2()
                }

                override fun onSuccess() {
                    AppLogger.info("LiveSessionActivity HMS VideoSDKManager", "endHMSRoom: Success")
                    rtcManagerCallback.onRoomStateChanged(CallbackState.Started
                    )
                }
            })
    }

    /**
     * For a tutor, hardware echo cancellation follows allowHwEchoCancellation and video
     * auto-resize is turned off. For a student, hardware echo cancellation is always off and no
     * video settings are passed to the builder.
     */
    private fun buildTrackSettings(): HMSTrackSettings {
        return if (rtcManagerModel.isTutor) {
            HMSTrackSettings.Builder().audio(
                HMSAudioTrackSettings.Builder()
                    .setUseHardwareAcousticEchoCanceler(rtcManagerModel.allowHwEchoCancellation)
                    .build()
            ).video(HMSVideoTrackSettings.Builder().disableAutoResize(true).build())
                .build()
        } else {
            HMSTrackSettings.Builder().audio(
                HMSAudioTrackSettings.Builder()
                    .setUseHardwareAcousticEchoCanceler(false)
                    .build()
            ).build()
        }
    }

    /**
     * Exposes the SDK handle; BroadcastMessageListener uses it to mute or unmute the local
     * microphone.
     */
    fun getHmsSdk(): HMSSDK? {
        return hmsSdk
    }

    /**
     * Scans the SDK's current peers for a matching customerUserID, and the first match wins. There
     * is no role filter, so a peer in the "beam" role can be returned here, unlike getPeerById.
     * Returns null when there is no SDK or no match.
     */
    fun findPeerByUserId(userId: String): HMSPeer? {
        AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "userId: $userId")
        return hmsSdk?.getPeers()?.find { peer: HMSPeer -> peer.customerUserID == userId }
    }

    /**
     * Does the same lookup as findPeerByUserId but skips peers whose role name is "beam", compared
     * ignoring case. onMessageReceived uses it to attach the sender's role to chat messages.
     */
    fun getPeerById(userId: String): HMSPeer? {
        AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "getPeerById looking for: $userId")
        return hmsSdk?.getPeers()
            ?.filter { peer -> peer.customerUserID == userId && !peer.hmsRole.name.equals("beam",
                true) }
            ?.firstOrNull()
    }

    /**
     * Copies every field of the SDK exception into RtcErrorModel and adds the SDK type from
     * rtcManagerModel and the caller's error code, so receivers can tell which operation failed.
     */
    fun toErrorModel(
        error: HMSException,
        errorType: HmsErrorCode
    ): RtcErrorModel {
        return RtcErrorModel(
            typeOfSdk = rtcManagerModel.typeOfSDK,
            errorName = error.name,
            errorDescription = error.description,
            errorCode = error.code,
            errorMessage = error.message,
            localizedMessage = error.localizedMessage,
            isTerminal = error.isTerminal,
            rtcErrorType = errorType,
            toAnalyticsProperties = error.toAnalyticsProperties()
        )
    }

    /**
     * Matches role names exactly and with case. Returns an empty list when there is no SDK or no
     * role matches, and callers turn that into null with firstOrNull.
     */
    fun getRolesByName(roleName: String): List<HMSRole> {
        return hmsSdk?.getRoles()?.filter { role: HMSRole -> role.name == roleName } ?: ArrayList()
    }

    /**
     * Maps every peer in the joined room through PeerMapper and passes the room id with that list
     * to onRoomJoined.
     */
    override fun onJoin(room: HMSRoom) {
        val remotePeers = ArrayList(room.peerList.map { PeerMapper.mapPeer(it) })
        val rtcRoomJoinedModel = RTCRoomJoinedModel(room.roomId, remotePeers)

        rtcManagerCallback.onRoomJoined(rtcRoomJoinedModel)
    }

    /**
     * Acts only on HLS_STREAMING_STATE_UPDATED; other room updates are logged and dropped.
     */
    override fun onRoomUpdate(type: HMSRoomUpdate, hmsRoom: HMSRoom) {
        AppLogger.debug(
            "LiveSessionActivity HMS VideoSDKManager",
            "onRoomUpdate: roomName: ${hmsRoom.name}, type: $type"
        )

        if (type == HMSRoomUpdate.HLS_STREAMING_STATE_UPDATED) {
            // Reads the URL from the SDK's current room, not from the hmsRoom argument, and takes
            // only the first variant. When there are no variants hlsUrl is null, and that null is
            // still passed to onMessage.
            val hlsUrl: String? =
                hmsSdk?.getRoom()?.hlsStreamingState?.variants?.firstOrNull()?.hlsStreamUrl
            AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "onRoomUpdate: url: $hlsUrl")
            rtcManagerCallback.onMessage(hlsUrl)
        }
    }

    /**
     * Every peer update goes to onRoomEvent as a mapped update type paired with the mapped peer.
     */
    override fun onPeerUpdate(type: HMSPeerUpdate, peer: HMSPeer) {
        lastPeer = peer
        rtcManagerCallback.onRoomEvent(RtcPeerModel(PeerMapper.mapPeerUpdate(type),
            PeerMapper.mapPeer(peer)))
    }

    /**
     * Treats roleType as a role name. Every peer whose metadata JSON has handraiseStatus
     * HR_REQ_ACC_WITHDRAW or HR_ACC is forced into that role. If no role has that name, the method
     * does nothing.
     */
    override fun setRoomId(roleType: String) {
        AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "resetHandRaiseOnReconnection")
        AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "onJoin: existing session")
        val role = getRolesByName(roleType).firstOrNull()
        if (role != null) {
            for (peer: HMSPeer in hmsSdk?.getPeers() ?: emptyList()) {
                AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "onJoin: checking for ${peer.name}")
                // Gson returns null for null metadata, and the safe call on the next line absorbs
                // it, so such a peer ends up with a null status and is skipped.
                val metaData = Gson().fromJson(peer.metadata, HmsStudentMetaData::class.java)
                val handraiseStatus = metaData?.handraiseStatus
                AppLogger.debug("LiveSessionActivity HMS VideoSDKManager",
                    "onJoin: metaData for ${peer.name} is $handraiseStatus")
                // Uses a listOf contains check, so any other status, null included, leaves the
                // peer's role unchanged.
                if (handraiseStatus in listOf("HR_REQ_ACC_WITHDRAW", "HR_ACC")) {
                    AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "onJoin: inside = changing role")
                    // The true argument forces the change on the peer. PeerRoleListener only logs
                    // the outcome, so failures are not reported to any callback.
                    hmsSdk?.changeRoleOfPeer(peer, role, true, PeerRoleListener(peer))
                }
            }
        }
    }

    /**
     * Session messages have type "NewMessage" and carry a JSON MessageActionModel. After the two
     * adjustments below, they reach onRoleChanged wrapped in RtcMessage.
     */
    override fun onMessageReceived(message: HMSMessage) {
        // The 100ms chat panel's typed messages (h9.LiveChatSdkEvents) are not session messages:
        // a chat goes to the panel's chat manager, and the tutor's people list's direct
        // "HR_REQ_REJ" (a raised hand denied or an accepted one taken back) is this user's answer.
        if (message.type != "NewMessage") {
            if (message.type == "CHAT") app.livechat.LiveChatManager.getInstance().onSendNewMessage(arrayOf(message.message))
            if (message.type == "HR_REQ_REJ") rtcManagerCallback.onRoleChanged(RtcMessage(MessageActionModel(MessageAction.HandraiseAction, MessageActionData.HandraiseAction(HandRaiseState.HR_REQ_REJ))))
            // Every non-session type ends here, handled or not, and never reaches
            // parseMessageAction.
            return
        }
        val messageAction = parseMessageAction(message.message)

        if (messageAction.action == MessageAction.ScreenshareUpdated) {
            // Drops screenshare updates whose sender's role is "popout". A missing sender gives ""
            // and is let through.
            val role = message.sender?.hmsRole?.name ?: ""
            if (role == "popout") {
                return
            }
        }

        if (messageAction.action == MessageAction.NewChat) {
            // Matches the chat's user id against peers other than "beam". When no peer matches,
            // including for an empty id, userRole is set to null.
            val userId = messageAction.newChat?.chatMessage?.user?.userId ?: ""
            val role = getPeerById(userId = userId)?.hmsRole?.name
            messageAction.userRole = role
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "onMessageReceived: userRole: ${messageAction.userRole}"
            )
        }
        rtcManagerCallback.onRoleChanged(RtcMessage(messageAction))
        AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "onMessageReceived: message: ${message.message}")
        AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "onMessageReceived: messageAction: $messageAction")
    }

    /**
     * Keeps the store so sendCustomEvent can write the "dualVideos" key, then calls
     * onSessionEnded.
     */
    override fun onSessionStoreAvailable(sessionStore: HmsSessionStore) {
        super.onSessionStoreAvailable(sessionStore)
        this.sessionStore = sessionStore
        rtcManagerCallback.onSessionEnded()
    }

    override fun onReconnected() {
        super.onReconnected()
        rtcManagerCallback.onReconnected()
    }

    /**
     * Reports each reconnection attempt as an error model tagged HMS_ERR_EVENT_RECONN. Recovery
     * arrives separately through onReconnected.
     */
    override fun onReconnecting(error: HMSException) {
        super.onReconnecting(error)
        AppLogger.error(
            "LiveSessionActivity HMS VideoSDKManager",
            "onReconnecting: error: ${error.description}"
        )
        rtcManagerCallback.onPeerUpdated(
            toErrorModel(
                error,
                HmsErrorCode.HMS_ERR_EVENT_RECONN
            )
        )
    }

    /**
     * Only logs the reason, the remover and the room-ended flag. The callback receives none of
     * these, so being removed and the room ending look the same to it.
     */
    override fun onRemovedFromRoom(notification: HMSRemovedFromRoom) {
        super.onRemovedFromRoom(notification)
        val reason = notification.reason
        val peerWhoRemoved = notification.peerWhoRemoved
        val roomWasEnded = notification.roomWasEnded
        AppLogger.debug(
            "LiveSessionActivity HMS VideoSDKManager",
            "$reason $peerWhoRemoved $roomWasEnded"
        )
        rtcManagerCallback.onRemovedFromRoom()
    }

    /**
     * Logs incoming role change requests and never answers them.
     */
    override fun onRoleChangeRequest(request: HMSRoleChangeRequest) {
        AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "onRoleChangeRequest: ")
    }

    override fun onTrackUpdate(type: HMSTrackUpdate, track: HMSTrack, peer: HMSPeer) {
        handleTrackUpdate(type, track, peer)
    }

    /**
     * Splits on isTutor. On the tutor side, only the local regular track being added and mute
     * changes are handled. On the student side, video is reported by source, and the isAdded flag
     * inside TrackUpdateState tells whether a track arrived or left, not the callback name. Screen
     * video goes through onTrackRemoved, and regular video goes through onTrackAdded, for both
     * addition and removal.
     */
    fun handleTrackUpdate(type: HMSTrackUpdate, track: HMSTrack, peer: HMSPeer) {
        AppLogger.debug(
            "LiveSessionActivity HMS VideoSDKManager",
            "onTrackUpdate: Track_Added for MAin $type and $track and $peer"
        )
        if (rtcManagerModel.isTutor) {
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "onTrackUpdate: Track_Added ${rtcManagerModel.isTutor}"
            )
            // The participant is matched by comparing the peer's customerUserID with
            // hmsUniqueID. It is null when the peer is not in the chat participant list, and
            // mute updates are then dropped.
            val student = LiveSessionChatManager.getInstance().participants
                .firstOrNull { peer.customerUserID == it.hmsUniqueID }
            when (type) {
                HMSTrackUpdate.TRACK_ADDED -> {
                    AppLogger.debug(
                        "LiveSessionActivity HMS VideoSDKManager",
                        "onTrackUpdate: Track_Added for Tutor"
                    )
                    // Publishes only the tutor's own regular camera track. Remote tracks and
                    // screen shares added on the tutor side are ignored.
                    if (peer is HMSLocalPeer && track.source == "regular") {
                        videoTrack = peer.videoTrack
                        // isRequireSink is true only on this path. The wrapper is null if the
                        // local peer has no video track.
                        rtcManagerCallback.onTrackAdded(TrackUpdateState(isAdded = true,
                            isRequireSink = true,
                            videoTrack?.let { HmsVideoTrackWrapper(it) }))
                    }
                }

                // Any muted or unmuted track flips the matched participant's muted flag and pushes
                // that participant, so audio and video mutes are not told apart.
                HMSTrackUpdate.TRACK_MUTED, HMSTrackUpdate.TRACK_UNMUTED -> {
                    student?.muted = type == HMSTrackUpdate.TRACK_MUTED
                    student?.let { rtcManagerCallback.onParticipantsUpdated(it) }
                }

                else -> {}
            }
        } else {
            if (type == HMSTrackUpdate.TRACK_ADDED) {
                val currentPeerName = peer.name
                val peerRole = peer.hmsRole.name
                val isLocalPeer = peer.isLocal
                val peerVideoTrack = peer.videoTrack
                val peerAudioTrack = peer.audioTrack
                AppLogger.debug(
                    "LiveSessionActivity HMS VideoSDKManager",
                    "onTrackUpdate: TRACK_ADDED: peer: $currentPeerName; role: $peerRole; isLocal: $isLocalPeer; video: $peerVideoTrack; audio: $peerAudioTrack"
                )
                // Posted for every added track before its source or role is checked, so it fires
                // for audio and for non-tutor peers too.
                rtcManagerCallback.postStudentTrackAddedState(TrackUpdateState(true, false), null)

                AppLogger.debug(
                    "LiveSessionActivity HMS VideoSDKManager",
                    "onTrackUpdate: TRACK_ADDED: SUCCESS"
                )

                // Takes screen shares from a peer of any role, while the camera branch below
                // requires the "tutor" role.
                if (track.source == "screen") {

                    val v = track is HMSVideoTrack
                    val a = track is HMSAudioTrack
                    val rv = track is HMSRemoteVideoTrack
                    val ra = track is HMSRemoteAudioTrack
                    AppLogger.debug("LiveSessionActivity HMS VideoSDKManager",
                        "onTrackUpdate: TRACK_ADDED: SCREEN: condition check:v: $v; a: $a; rv: $rv; ra: $ra; ")
                    // Forwards only the video part of a screen share, through onTrackRemoved with
                    // isAdded true. Screen audio is logged and dropped.
                    if (v) {
                        rtcManagerCallback.onTrackRemoved(TrackUpdateState(true,
                            false,
                            HmsVideoTrackWrapper((track as HMSVideoTrack))))
                        Log.i(
                            "LiveSessionActivity HMS VideoSDKManager",
                            "onTrackUpdate: adding screen track: 1"
                        )
                    }
                } else {
                    // Forwards camera video only from peers whose role is exactly "tutor".
                    if (peer.hmsRole.name == "tutor" && track is HMSVideoTrack) {
                        AppLogger.debug(
                            "LiveSessionActivity HMS VideoSDKManager",
                            "onTrackUpdate: TRACK_ADDED: " + track.source.toString()
                        );
                        rtcManagerCallback.onTrackAdded(
                            TrackUpdateState(true, false, HmsVideoTrackWrapper(track)))
                    }

                    // Stores any tutor audio track, but only a remote one is sent to
                    // onMediaControlChanged, so a local tutor track is stored and not reported.
                    if (peer.hmsRole.name == "tutor" && track is HMSAudioTrack) {
                        audioTrack = track
                        (track as? HMSRemoteAudioTrack)?.let {
                            rtcManagerCallback.onMediaControlChanged(RemoteAudioTrackWrapper(it))
                        }
                    }
                }
            } else if (type == HMSTrackUpdate.TRACK_REMOVED) {
                AppLogger.debug("HMSManager","onTrackUpdate: TRACK_REMOVED; source: ${track.source}")

                // Handles removal only for video tracks, with no role check. Removed audio tracks
                // and other sources are logged and ignored.
                when (track.source) {
                    "screen" -> {
                        if (track is HMSVideoTrack) {
                            AppLogger.debug("HMSManager","onTrackUpdate: TRACK_REMOVED; Screen source: $track")
                            rtcManagerCallback.onTrackRemoved(TrackUpdateState(false, false, null))
                        }
                    }

                    "regular" -> {
                        if (track is HMSVideoTrack) {
                            AppLogger.debug("HMSManager","onTrackUpdate: TRACK_REMOVED; source: $track")
                            // Reports removal through onTrackAdded with isAdded false and no
                            // track, mirroring how regular video was added.
                            rtcManagerCallback.onTrackAdded(TrackUpdateState(false, false, null))
                        }
                    }
                }
            }

        }
    }


    /**
     * Attaches the SDK's player stats collector to the ExoPlayer inside liveExo and converts each
     * PlayerStatsModel into RTCPlayerStats for onPlayerStats. Without an SDK nothing is attached.
     */
    override fun setListener(liveExo: LivePlayerManager) {
        val config = InitConfig(2000L)
        hmsSdk?.let {
            playerEventsCollector = PlayerEventsCollector(it, config)
            playerEventsCollector?.setExoPlayer(liveExo.exoPlayer)
            playerEventsCollector?.addStatsListener(object : PlayerStatsListener {
                // Errors from the collector are logged only.
                override fun onError(error: HMSException) {
                    AppLogger.debug(
                        "LiveSessionActivity HMS VideoSDKManager",
                        "onError: ${error.message}"
                    )
                }

                override fun onEventUpdate(playerStatsModel: PlayerStatsModel) {
                    AppLogger.debug(
                        "LiveSessionActivity HMS VideoSDKManager",
                        "onEventUpdate: $playerStatsModel"
                    )

                    rtcManagerCallback.onPlayerStats(
                        RTCPlayerStats(
                            RTCBandwidth(
                                bandWidthEstimate = playerStatsModel.bandwidth.bandWidthEstimate,
                                totalBytesLoaded = playerStatsModel.bandwidth.totalBytesLoaded
                            ),
                            RTCVideoInfo(
                                videoHeight = playerStatsModel.videoInfo.videoHeight,
                                videoWidth = playerStatsModel.videoInfo.videoWidth,
                                averageBitrate = playerStatsModel.videoInfo.averageBitrate,
                                frameRate = playerStatsModel.videoInfo.frameRate
                            ),
                            RTCFrameInfo(
                                droppedFrameCount = playerStatsModel.frameInfo.droppedFrameCount,
                                totalFrameCount = playerStatsModel.frameInfo.totalFrameCount
                            ),
                            bufferedDuration = playerStatsModel.bufferedDuration,
                            distanceFromLive = playerStatsModel.distanceFromLive
                        )
                    )
                }
            })
        }

    }

    /**
     * With notify true, broadcasts a ChatUpdated action carrying chat. With notify false nothing
     * is sent and no local state changes. The six methods below follow the same pattern, each
     * wrapping its flag in a different MessageAction.
     */
    override fun setRecording(chat: Boolean, notify: Boolean) {
        if (notify) {
            val pinData = MessageActionModel(
                MessageAction.ChatUpdated, MessageActionData.ChatUpdated(chat)
            )
            notifyEvent(
                MessageMethodType.BROADCAST_MESSAGE, pinData.toJson(), "NewMessage"
            )
        }
    }

    /**
     * Sends flag as a PrivateChatUpdated action, which BroadcastMessageListener routes to
     * onHlsStateChanged on success.
     */
    override fun setMuteState(flag: Boolean, notify: Boolean) {
        if (notify) {
            val pinData = MessageActionModel(
                MessageAction.PrivateChatUpdated, MessageActionData.PrivateChatUpdated(flag)
            )
            notifyEvent(
                MessageMethodType.BROADCAST_MESSAGE, pinData.toJson(), "NewMessage"
            )
        }
    }

    /**
     * Sends cam as a CamUpdated action, which BroadcastMessageListener routes to
     * onLocalMuteChanged.
     */
    override fun setAudioVideoEnabled(cam: Boolean, notify: Boolean) {
        if (notify) {
            val pinData = MessageActionModel(
                MessageAction.CamUpdated, MessageActionData.CamUpdated(cam)
            )
            notifyEvent(
                MessageMethodType.BROADCAST_MESSAGE, pinData.toJson(), "NewMessage"
            )
        }
    }

    /**
     * Sends mic as a MicUpdated action, which BroadcastMessageListener routes to onVideoToggled.
     */
    override fun setVideoState(mic: Boolean, notify: Boolean) {
        if (notify) {
            val pinData = MessageActionModel(
                MessageAction.MicUpdated, MessageActionData.MicUpdated(mic)
            )
            notifyEvent(
                MessageMethodType.BROADCAST_MESSAGE, pinData.toJson(), "NewMessage"
            )
        }
    }

    /**
     * Sends hr as a HandraiseUpdated action, which BroadcastMessageListener routes to
     * onScreenShareChanged.
     */
    override fun setLocalState(hr: Boolean, notify: Boolean) {
        if (notify) {
            val pinData = MessageActionModel(
                MessageAction.HandraiseUpdated, MessageActionData.HandraiseUpdated(hr)
            )
            notifyEvent(
                MessageMethodType.BROADCAST_MESSAGE, pinData.toJson(), "NewMessage"
            )
        }
    }

    override fun setChatEnabled(pinnedMessage: String, notify: Boolean) {
        if (notify) {
            // Stamps the pin with milliseconds since the epoch as a decimal string, so a repeated
            // identical pin text still carries a new time.
            val time = Date().time.toString()
            val pinnedMessageData = PinnedChatData(pinnedMessage, time)
            val pinData = MessageActionModel(
                MessageAction.PinMsgUpdated,
                MessageActionData.PinMsgUpdated(pinnedMessageData)
            )
            notifyEvent(
                MessageMethodType.BROADCAST_MESSAGE, pinData.toJson(), "NewMessage"
            )
        }
    }

    /**
     * Sends usersList unchanged inside a UserBlocked action. On success the list is read back as
     * ArrayList<String>.
     */
    override fun updateParticipants(usersList: ArrayList<*>, notify: Boolean) {
        if (notify) {
            val pinData = MessageActionModel(
                MessageAction.UserBlocked, MessageActionData.UserBlocked(usersList)
            )
            notifyEvent(
                MessageMethodType.BROADCAST_MESSAGE, pinData.toJson(), "NewMessage"
            )
        }
    }

    /**
     * Switches the local camera between facings. A failure becomes an error model tagged
     * HMS_ERR_SWITCH_CAMERA, and success reports CallbackState.Left. isHost and isRecording read
     * the resulting facing.
     */
    override fun startHlsStream() {
        hmsSdk?.getLocalPeer()?.videoTrack?.switchCamera(object : HMSActionResultListener {
            override fun onError(error: HMSException) {
                AppLogger.error(
                    "LiveSessionActivity HMS VideoSDKManager", "switch Camera error: ${error.message}"
                )
                rtcManagerCallback.onPeerUpdated(
                    toErrorModel(
                        error,
                        HmsErrorCode.HMS_ERR_SWITCH_CAMERA
                    )
                )
            }

            override fun onSuccess() {
                AppLogger.error("LiveSessionActivity HMS VideoSDKManager", "switch Camera successFull")
                rtcManagerCallback.onRoomStateChanged(CallbackState.Left)
            }
        })
    }

    /**
     * Goes straight to endRoom2 without stopping HLS first. leaveRoom is the path that stops the
     * stream before ending.
     */
    override fun stopHlsStream() {
        endRoom2()
    }

    /**
     * Builds an HLS config from the two recording flags and one meeting URL variant, saves it, and
     * starts HLS streaming. Success reports CallbackState.Stopped. Failure is only logged, so
     * callers get no callback on error.
     */
    override fun changeRole(flag1: Boolean, flag2: Boolean, url: String) {

        val config = HMSHlsRecordingConfig(flag1, flag2)
        val newHlsConfig = HMSHLSConfig(
            listOf(HMSHLSMeetingURLVariant(url)), config
        )
        // Saved before the start result is known, so a later stopHlsAndEndRoom uses this config
        // even if starting failed.
        hlsConfig = newHlsConfig

        hmsSdk?.startHLSStreaming(newHlsConfig,
            object : HMSActionResultListener {
                override fun onError(error: HMSException) {
                    AppLogger.error(
                        "LiveSessionActivity HMS VideoSDKManager",
                        "onJoin: startHLSStreaming; error: ${error.message}"
                    )
                }

                override fun onSuccess() {
                    AppLogger.debug(
                        "LiveSessionActivity HMS VideoSDKManager", "onJoin: startHLSStreaming onSuccess: "
                    )
                    rtcManagerCallback.onRoomStateChanged(CallbackState.Stopped)
                    val roomId = getHmsSdk()?.getRoom()?.roomId
                    AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "onSuccess: roomId: $roomId")
                }
            })
    }

    override fun leaveRoom() {
        stopHlsAndEndRoom()
    }

    // Stops the HLS stream and ends the room whether or not stopping succeeded
    fun stopHlsAndEndRoom() {
        // hlsConfig can still be null here if changeRole has not run. Either result of the stop
        // goes on to endRoom2, whose own failure falls back to leaveRoom2.
        hmsSdk?.stopHLSStreaming(hlsConfig, object : HMSActionResultListener {
            override fun onError(error: HMSException) {
                AppLogger.error(
                    "LiveSessionActivity HMS VideoSDKManager",
                    "stopHLSStreaming: Error: $error"
                )
                endRoom2()
            }

            override fun onSuccess() {
                AppLogger.info("LiveSessionActivity HMS VideoSDKManager", "stopHLSStreaming: Success")
                endRoom2()
            }
        })
    }

    fun sendDirectMessage(message: String, type: String) {
    }

    /**
     * The listener keeps the sent text and type so a successful send can be dispatched locally.
     */
    fun sendBroadcastMessage(message: String, type: String) {
        hmsSdk?.sendBroadcastMessage(message,
            type,
            BroadcastMessageListener(message, type, this@HmsRtcManager))
    }

    /**
     * Targets only roles named exactly "tutor"; if there are none, the SDK receives an empty role
     * list. GroupMessageListener passes the chat on locally after success.
     */
    fun sendGroupMessage(message: String, type: String) {
        hmsSdk?.sendGroupMessage(message,
            type,
            getRolesByName("tutor"),
            GroupMessageListener(message, this@HmsRtcManager))
    }

    /**
     * Every caller in this class passes BROADCAST_MESSAGE and type "NewMessage", the type that
     * onMessageReceived and BroadcastMessageListener treat as a session message.
     */
    override fun notifyEvent(
        methodType: MessageMethodType, message: String, type: String
    ) {
        AppLogger.info(
            "LiveSessionActivity HMS VideoSDKManager",
            "sendMessage: methodType: ${methodType.name}, " + " message: $message, type: $type"
        )
        when (methodType) {
            MessageMethodType.DIRECT_MESSAGE -> sendDirectMessage(message, type)
            MessageMethodType.BROADCAST_MESSAGE -> sendBroadcastMessage(message, type)
            MessageMethodType.GROUP_MESSAGE -> sendGroupMessage(message, type)
        }
    }


    override fun configure(rtcConfig: RTCConfig) {
        // Takes join credentials from rtcConfig and replaces null fields with "". Only a tutor
        // sends metadata at join.
        val config = if (rtcManagerModel.isTutor) HMSConfig(userName = rtcConfig.userName
        ?: "", authtoken = rtcConfig.authToken ?: "", metadata = rtcConfig.metadata ?: ""
        )
        else HMSConfig(
            userName = rtcConfig.userName ?: "", authtoken = rtcConfig.authToken ?: ""
        )

        // Passing this as the listener routes all of the HMSUpdateListener overrides in this
        // class.
        hmsSdk?.join(config, this)
    }

    /**
     * Serializes the whole HMSMetaData with Gson and sets it as the local peer's metadata.
     * MetaDataChangeListener reports the hand-raise state once the SDK confirms.
     */
    override fun updateMetaData(hmsMetaData: HMSMetaData) {
        this.hmsSdk?.run {
            val json = Gson().toJson(hmsMetaData)
            changeMetadata(json, MetaDataChangeListener(hmsMetaData, this@HmsRtcManager))
        }
    }

    /**
     * Writes value under the session-store key "dualVideos" only when flag is true. With a null
     * store the write is skipped without notice. Failed writes come back here from
     * DualVideosListener until retryCount passes maxRetries.
     */
    fun updateDualVideosFlag(flag: Boolean, value: Any) {
        if (flag) {
            //Update dualVideos
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "Entered if check inside updateIsDualVideosFlagInSessionStore"
            )
            sessionStore?.set(value, "dualVideos", DualVideosListener(value, flag, this))
        }
    }

    /**
     * Does nothing until onSessionStoreAvailable has run. When s is "0", it also fires
     * onReconnecting before the dual-videos write.
     */
    override fun sendCustomEvent(flag: Boolean, s: String, value: Any) {
        if (sessionStore != null) {
            if (s == "0") rtcManagerCallback.onReconnecting()
            updateDualVideosFlag(flag, value)
        }
    }

    override fun isHost(): Boolean {
        // True only when the local video track's camera faces BACK. A missing peer, track or
        // settings gives false.
        return hmsSdk?.getLocalPeer()?.videoTrack?.settings?.cameraFacing?.name == "BACK"
    }

    override fun isRecording(): Boolean {
        // True only for FRONT. With no local video, both this and isHost are false, so the two are
        // not exact opposites.
        return hmsSdk?.getLocalPeer()?.videoTrack?.settings?.cameraFacing?.name == "FRONT"
    }

    override fun endRoom() {
        // Detaches the RTC stats observer added by setHandRaised and the player stats listener
        // added by setListener. It neither leaves nor ends the room.
        hmsSdk?.removeRtcStatsObserver()
        playerEventsCollector?.removeStatsListener()
    }

    override fun disconnect() {
        // Leaves without a result listener, so neither success nor failure is reported.
        hmsSdk?.leave();
    }

    override fun changePeerRole(roleType: String, peerUserId: String, callback: (() -> Unit)?
    ) {
        // Does nothing when either the peer or the role name is unknown. The callback runs only
        // after a successful forced change, and StudentRoleListener only logs errors.
        val peer = findPeerByUserId(peerUserId)
        val role = getRolesByName(roleType).firstOrNull()

        if (role != null && peer != null) {
            hmsSdk?.changeRoleOfPeer(peer, role, true, StudentRoleListener(callback))
        }
    }

    override fun updateUserRole(
        url: Boolean, state: HandRaiseState, userModel: UserBaseModel
    ) {
        AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "handRaiseRequest: $state")

        // Builds the hand-raise message for userModel. When a matching peer is found it adds the
        // peer's role and peer id; otherwise role is null and connectionId is "".
        val userId = userModel.id.toString()
        val hmsPeer = findPeerByUserId(userId)

        val userServiceModel = RTCServiceUser(
            name = userModel.name ?: "",
            role = hmsPeer?.hmsRole?.name,
            platform = "Android",
            userType = userModel.type,
            connectionId = hmsPeer?.peerID ?: "",
            userId = userModel.id.toString(),
            imageUrl = userModel.imageUrl,
            isHmsUser = true
        )
        val messageAction = MessageActionModel(
            MessageAction.HandraiseAction,
            MessageActionData.HandraiseAction(state),
            userServiceModel
        )
        AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", messageAction.toJson())
        // Broadcasts only the five states listed. Any other state builds the message and sends
        // nothing.
        when (state) {
            HandRaiseState.HR_REQ, HandRaiseState.HR_REQ_WITHDRAW, HandRaiseState.HR_REQ_ACC_WITHDRAW, HandRaiseState.HR_REQ_REJ, HandRaiseState.HR_REQ_ACC_REJ -> {
                notifyEvent(
                    MessageMethodType.BROADCAST_MESSAGE, messageAction.toJson(), "NewMessage"
                )
            }

            else -> {}
        }
    }

    override fun startRoomSession(
        participant: RoomParticipants, flag: Boolean, onRoleChangeResult: (Boolean) -> Unit
    ) {
        // Moves the participant's peer into the hand-raise role, and onRoleChangeResult receives
        // the outcome.
        changeToHandRaiseRole(participant, onRoleChangeResult)
    }

    override fun joinAsStudent(
        participant: RoomParticipants,
        flag: Boolean,
        userBaseModel: UserBaseModel,
        onRoleChangeResult: (Boolean) -> Unit
    ) {
        // Goes to rejectHandRaise, where flag picks the target role: "studentwebrtc" for true,
        // "student" for false.
        rejectHandRaise(participant, flag, userBaseModel, onRoleChangeResult)
    }


    override fun setHandRaised(flag: Boolean) {
        // Registers a new stats observer on every call. flag picks local stats (true) or remote
        // stats (false) in RtcStatsListener, and endRoom removes the observer.
        hmsSdk?.addRtcStatsObserver(RtcStatsListener(flag, this))
    }

    override fun setAudioMuted(isVideo: Boolean, muted: Boolean) {
        // isVideo picks the local video track, otherwise the audio track. Without a local peer or
        // track nothing changes.
        if (isVideo) {
            hmsSdk?.getLocalPeer()?.videoTrack?.setMute(muted)
        } else {
            hmsSdk?.getLocalPeer()?.audioTrack?.setMute(muted)
        }
    }

    override fun isConnected(): Boolean {
        // Only checks that the SDK object exists; it does not show whether a room was joined.
        return hmsSdk != null
    }

    override fun getStudentMetaData(): HmsStudentMetaData? {
        // Returns null when there is no SDK, no local peer or no metadata. Metadata that is not
        // valid JSON makes Gson throw here.
        val metadata = hmsSdk?.getLocalPeer()?.metadata
        if (metadata != null) {
            return GsonBuilder().create().fromJson(metadata, HmsStudentMetaData::class.java)
        }
        return null
    }

    /**
     * Sends seven separate broadcasts in a fixed order: pin, private chat, blocked users, mic,
     * cam, chat, hand raise. Each is gated by isTogglePressed, so with false nothing is sent at
     * all.
     */
    fun broadcastMetaDataValues(
        metaData: HMSMetaDataValues, forceRefresh: Boolean, isTogglePressed: Boolean
    ) {

        // A missing pin is sent as an empty pin text rather than skipped.
        this.setChatEnabled(
            metaData.pin?.m ?: "", isTogglePressed
        )

        // forceRefresh overrides the stored value with true. For example, forceRefresh true with
        // pc false still broadcasts true.
        this.setMuteState(
            if (forceRefresh) true else metaData.pc, isTogglePressed
        )

        // A null blocked list is sent as an empty list.
        this.updateParticipants(metaData.blocked ?: arrayListOf<String>(), isTogglePressed)

        this.setVideoState(metaData.mic, isTogglePressed)

        this.setAudioVideoEnabled(metaData.cam, isTogglePressed)

        this.setRecording(metaData.chat, isTogglePressed)

        // Handraise on/off in the active session
        this.setLocalState(metaData.hr, isTogglePressed)
    }


    override fun applyMetaData(
        hmsMetaDataValues: HMSMetaDataValues, forceRefresh: Boolean, isTogglePressed: Boolean
    ) {
        broadcastMetaDataValues(
            metaData = hmsMetaDataValues,
            forceRefresh = forceRefresh,
            isTogglePressed = isTogglePressed
        )
    }

    override fun onChangeTrackStateRequest(details: HMSChangeTrackStateRequest) {
        AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "onChangeTrackStateRequest: ")
    }

    /**
     * Reports SDK errors that come through the update listener with HMS_STANDARD_ERR.
     */
    override fun onError(error: HMSException) {
        rtcManagerCallback.onPeerUpdated(toErrorModel(
            error, HmsErrorCode.HMS_STANDARD_ERR
        ))
    }

    /**
     * Looks up the "studenthandraise" role and the participant's peer by its customerUserID, then
     * forces the change. When the role, the user id or the peer is missing, onRoleChangeResult is
     * never called.
     */
    fun changeToHandRaiseRole(participants: RoomParticipants, onRoleChangeResult: (Boolean) -> Unit
    ) {
        val role = hmsSdk?.getRoles()?.find { it.name == "studenthandraise" }
        val userID = participants.hmsPeer?.customerUserID
        if (userID != null && role != null) {

            val peer = findPeerByUserId(userID)
            if (peer != null) {
                hmsSdk?.changeRoleOfPeer(peer,
                    role,
                    true,
                    RoleChangeResultListener(onRoleChangeResult))
            }
        }
    }

    // Metadata of the first peer whose role is not the given one
    override fun resolveName(role: String): String {
        // Compares roles ignoring case. Returns "" when there is no SDK, no such peer, or that
        // peer has null metadata.
        return hmsSdk?.getPeers()?.filter { !it.hmsRole.name.equals(role, true) }?.firstOrNull()?.metadata ?: ""
    }

    fun rejectHandRaise(
        participant: RoomParticipants,
        url: Boolean,
        userModel: UserBaseModel,
        onRoleChangeResult: (Boolean) -> Unit
    ) {
        // Cleared before any lookup, so the flag is false even when nothing else below happens.
        participant.isHandRaiseStatusAccepted = false

        AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "Rejecting hand raise for ${participant.name}")

        // The role is picked by the url flag: true gives "studentwebrtc", false gives "student".
        val roleName = if (url) "studentwebrtc" else "student"

        val hmsPeer = participant.hmsPeer
        if (hmsPeer != null) {
            val userId = hmsPeer.customerUserID

            // getting the peer of active session of the room session
            val peer = if (userId != null) findPeerByUserId(userId) else null
            // Falls back to 0 when no matching peer or numeric user id is found. The broadcast
            // below carries this id and the peer's name.
            val parseInt = peer?.customerUserID?.toIntOrNull() ?: 0
            // copy keeps every other field of userModel. For example, a customerUserID of "42"
            // gives id 42, while "u42" gives 0.
            val rejectedUser = userModel.copy(id = parseInt, name = peer?.name)
            if (peer != null) {
                val role = hmsSdk?.getRoles()?.find { it.name == roleName }
                if (role != null) {
                    // The broadcast goes out before the role change and does not wait for its
                    // result. A peer no longer in "studenthandraise" still gets the broadcast, but
                    // no role change and no callback.
                    updateUserRole(false, HandRaiseState.HR_REQ_REJ, rejectedUser)
                    if (peer.hmsRole.name == "studenthandraise") {
                        hmsSdk?.changeRoleOfPeer(
                            peer, role, true, HandRaiseRoleListener(onRoleChangeResult, roleName)
                        )
                    }
                }
            }
        }
    }

    /**
     * Turns SDK success into true and any error into false for the caller's lambda.
     */
    class RoleChangeResultListener(val callback: (Boolean) -> Unit) : HMSActionResultListener {
        override fun onError(error: HMSException) {
            callback.invoke(false)
        }

        override fun onSuccess() {
            callback.invoke(true)
        }
    }

    /**
     * After a successful broadcast, parses the sent message and routes it to the callback for its
     * action, so state changes reach the sender's own callbacks as well. Only type "NewMessage" is
     * dispatched; every outcome is logged.
     */
    class BroadcastMessageListener(
        val message: String, val type: String, val manager: HmsRtcManager
    ) : HMSMessageResultListener {
        override fun onError(error: HMSException) {
            AppLogger.error("LiveSessionActivity HMS VideoSDKManager", "Error: ${error.message}")
        }

        override fun onSuccess(hmsMessage: HMSMessage) {
            AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "MessageAction.hms: $message ---- $type")
            if (type == "NewMessage") {
                AppLogger.error(
                    "LiveSessionActivity HMS VideoSDKManager", "MessageAction.NewChat: $message ---- $type"
                )

                // Parses the text of the HMSMessage the SDK returned, not the stored message
                // field.
                val messageAction = parseMessageAction(hmsMessage.message)
                AppLogger.error(
                    "LiveSessionActivity HMS VideoSDKManager", "MessageAction.Action: $messageAction ---- $type"
                )
                // The callback names do not match the actions: ChatUpdated goes to
                // onMuteStateChanged, PrivateChatUpdated to onHlsStateChanged, CamUpdated to
                // onLocalMuteChanged, MicUpdated to onVideoToggled, UserBlocked to
                // onMessagesReceived, and HandraiseUpdated to onScreenShareChanged.
                when (messageAction.action) {
                    MessageAction.NewChat -> {
                        messageAction.newChat?.chatMessage?.let {
                            manager.rtcManagerCallback.onChatMessage(it)
                        }
                    }

                    MessageAction.PinMsgUpdated -> {
                        messageAction.pinMsgUpdated?.pin?.let { pin ->
                            manager.rtcManagerCallback.onPinnedMessage(pin)
                        }
                    }

                    MessageAction.ChatUpdated -> {
                        messageAction.chatUpdated?.let {
                            // Local dispatch always passes false as the second argument.
                            manager.rtcManagerCallback.onMuteStateChanged(it.chat, false)
                        }
                    }

                    MessageAction.PrivateChatUpdated -> {
                        messageAction.privateChatUpdated?.let {
                            manager.rtcManagerCallback.onHlsStateChanged(it.pc)
                        }
                    }

                    MessageAction.CamUpdated -> {
                        messageAction.camUpdated?.let {
                            manager.rtcManagerCallback.onLocalMuteChanged(it.cam)
                        }
                    }

                    MessageAction.MicUpdated -> {
                        messageAction.micUpdated?.let {
                            manager.rtcManagerCallback.onVideoToggled(it.mic)
                        }
                    }

                    MessageAction.UserBlocked -> {
                        messageAction.userBlocked?.blocked?.let {
                            manager.rtcManagerCallback.onMessagesReceived(it as ArrayList<String>)
                        }
                    }

                    MessageAction.HandraiseUpdated -> {
                        messageAction.handraiseUpdated?.let {
                            manager.rtcManagerCallback.onScreenShareChanged(it.hr)
                        }
                    }

                    MessageAction.HandraiseAction -> {
                        // Only a withdrawn request triggers onAudioToggled(true); other hand-raise
                        // states are ignored here.
                        if (messageAction.handraiseAction?.handraiseStatus == HandRaiseState.HR_REQ_WITHDRAW) {
                            manager.rtcManagerCallback.onAudioToggled(true)
                        }
                    }

                    MessageAction.StudentMic -> {
                        messageAction.studentMic?.let { studentMic ->
                            val mic = studentMic.mic
                            // mic true unmutes the local audio track and mic false mutes it. The
                            // reported state carries the muted value, so mic false reports
                            // HMSBroadcastMessageMic(true).
                            manager.getHmsSdk()?.getLocalPeer()?.audioTrack?.setMute(!mic)
                            manager.rtcManagerCallback.onRoomStateChanged(
                                CallbackState.HMSBroadcastMessageMic(
                                    !mic
                                )
                            )
                        }
                    }

                    else -> {}
                }
            }
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager", "Success: hmsmessage ${hmsMessage.message}"
            )
        }
    }

    /**
     * Logs failures together with the sent text. On success it parses the original text, not
     * hmsMessage, and forwards the chat message only if the action carries one.
     */
    class GroupMessageListener(
        private val message: String, private val manager: HmsRtcManager
    ) : HMSMessageResultListener {
        override fun onError(error: HMSException) {
            AppLogger.error(
                "LiveSessionActivity HMS VideoSDKManager",
                "sendGroupMessage: Error: ${error.message} for $message"
            )
        }

        override fun onSuccess(hmsMessage: HMSMessage) {
            AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "sendGroupMessage $message")
            val messageAction = parseMessageAction(message).newChat?.chatMessage
            messageAction?.let {
                manager.rtcManagerCallback.onChatMessage(it)
            }
        }
    }

    /**
     * Retries the same write through updateDualVideosFlag while the shared retryCount stays within
     * maxRetries.
     */
    class DualVideosListener(
        val value: Any, val flag: Boolean, val manager: HmsRtcManager
    ) : HMSActionResultListener {
        override fun onError(error: HMSException) {
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "Dual Videos Flag Post got failed for value: ${value} with error message: ${error.message}"
            )
            // On the first failure the count goes from 0 to 1, and 1 <= 3, so the write is
            // retried. On the fourth failure it reaches 4 > 3, and nothing retries until a success
            // resets the count.
            manager.retryCount++
            if (manager.retryCount <= manager.maxRetries) {
                manager.updateDualVideosFlag(flag, value)
            }
        }

        override fun onSuccess() {
            manager.retryCount = 0
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "Dual Videos Flag Posted Successfully for value: $value"
            )
        }
    }


    /**
     * Result of the role reset in setRoomId; both outcomes are only logged.
     */
    class PeerRoleListener(val peer: HMSPeer) : HMSActionResultListener {
        override fun onError(error: HMSException) {
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "changeRole to student: onError for ${peer.name}: ${error.description}"
            )
        }

        override fun onSuccess() {
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "changeRole to student: onSuccess for ${peer.name}"
            )
        }

    }

    /**
     * Result of the role change in rejectHandRaise. Both outcomes hand the callback to
     * PriceFormatter.post instead of calling it inside the SDK listener.
     */
    class HandRaiseRoleListener(
        private val callback: (Boolean) -> Unit, val roleName: String
    ) : HMSActionResultListener {
        override fun onSuccess() {
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "Role changed to $roleName successfully."
            )
            PriceFormatter.post {
                notifyRoleChangeSucceeded(callback)
            }
        }

        override fun onError(error: HMSException) {
            AppLogger.error(
                "LiveSessionActivity HMS VideoSDKManager",
                "Failed to change role: ${error.description}"
            )
            PriceFormatter.post {
                notifyRoleChangeFailed(callback)
            }
        }

        // Helper functions to notify success or failure

        private fun notifyRoleChangeFailed(callback: (Boolean) -> Unit) {
            callback.invoke(false)
        }

        private fun notifyRoleChangeSucceeded(callback: (Boolean) -> Unit) {
            callback.invoke(true)
        }
    }

    class MetaDataChangeListener(
        val hmsMetaData: HMSMetaData, val manager: HmsRtcManager
    ) : HMSActionResultListener {
        /**
         * Logs the error without details, and no callback fires.
         */
        override fun onError(error: HMSException) {
            AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "changeMetaData: onError: ")
        }

        override fun onSuccess() {
            // Matches by exact enum name: "HR_REQ" gives HandRaiseState.HR_REQ, while "hr_req" or
            // null matches nothing and no state change is reported.
            HandRaiseState.values().firstOrNull { it.name == hmsMetaData.handRaise }?.let {
                manager.rtcManagerCallback.onRoomStateChanged(
                    CallbackState.HMSMetaDataChange(it)
                )
            }
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "changed MetaData: onSuccess: ${
                    Gson().toJson(hmsMetaData)
                }"
            )
        }
    }

    /**
     * One observer serves two modes chosen by flag. True forwards local audio, local video and
     * combined RTC stats; false forwards remote audio and video stats. Every sample is logged in
     * both modes.
     */
    class RtcStatsListener(val flag: Boolean, val manager: HmsRtcManager) : HMSStatsObserver {
        override fun onLocalAudioStats(
            audioStats: HMSLocalAudioStats, track: HMSTrack?, peer: HMSPeer?
        ) {
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "onLocalAudioStats: $audioStats"
            )

            if (flag) {
                manager.rtcManagerCallback.onAudioStats(
                    RTCAudioStats(
                        bitrate = audioStats.bitrate,
                        bytesSent = audioStats.bytesSent,
                        roundTripTime = audioStats.roundTripTime
                    )
                )
            }
        }

        override fun onLocalVideoStats(
            videoStats: List<HMSLocalVideoStats>, track: HMSTrack?, peer: HMSPeer?
        ) {
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "onLocalVideoStats: $videoStats"
            )

            if (flag) {
                // Uses only the first entry of the local video stats list, and an empty list sends
                // nothing. A missing resolution leaves height and width null.
                if (videoStats.isNotEmpty()) {
                    val videoStats = RTCVideoStats(
                        frameRate = videoStats[0].frameRate,
                        rtcVideoResolution = RTCVideoResolution(
                            height = videoStats[0].resolution?.height,
                            width = videoStats[0].resolution?.width
                        )
                    )
                    manager.rtcManagerCallback.onVideoStats(videoStats)
                }
            }
        }

        override fun onRemoteAudioStats(
            audioStats: HMSRemoteAudioStats, track: HMSTrack?, peer: HMSPeer?
        ) {
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "onRemoteAudioStats: $audioStats"
            )

            if (!flag) {
                manager.rtcManagerCallback.onRemoteAudioStats(
                    RTCRemoteAudioStats(
                        bitrate = audioStats.bitrate,
                        jitter = audioStats.jitter,
                        packetsLost = audioStats.packetsLost
                    )
                )
            }
        }

        override fun onRemoteVideoStats(
            videoStats: HMSRemoteVideoStats, track: HMSTrack?, peer: HMSPeer?
        ) {
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "onRemoteVideoStats: $videoStats"
            )
            if (!flag) {
                manager.rtcManagerCallback.onRemoteVideoStats(
                    RTCRemoteVideoStats(
                        frameRate = videoStats.frameRate,
                        jitter = videoStats.jitter,
                        packetsLost = videoStats.packetsLost,
                        rtcVideoResolution = RTCVideoResolution(
                            height = videoStats.resolution?.height,
                            width = videoStats.resolution?.width
                        )
                    )
                )
            }
        }

        override fun onRTCStats(rtcStats: HMSRTCStatsReport) {
            AppLogger.debug(
                "LiveSessionActivity HMS VideoSDKManager",
                "onRTCStats: $rtcStats"
            )
            // Forwards only the combined packetsLost from the report.
            if (flag) {
                manager.rtcManagerCallback.onStatsReport(
                    RTCStatsReport(
                        stats = RTCStats(
                            packetsLost = rtcStats.combined.packetsLost
                        )
                    )
                )
            }
        }
    }

    /**
     * The callback may be null and runs only on success; errors are logged.
     */
    class StudentRoleListener(private val callback: (() -> Unit)?) : HMSActionResultListener {
        override fun onError(error: HMSException) {
            AppLogger.error(
                "LiveSessionActivity HMS VideoSDKManager",
                "changeRole to student: onError: ${error.description}"
            )
        }

        override fun onSuccess() {
            AppLogger.debug("LiveSessionActivity HMS VideoSDKManager", "changeRole to student: onSuccess:")
            callback?.invoke()
        }

    }
}
