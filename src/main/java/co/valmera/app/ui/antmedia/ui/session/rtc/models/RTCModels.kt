package co.valmera.app.ui.antmedia.ui.session.rtc.models

import app.rtc.RendererBinding
import app.rtc.SdkPeer
import com.google.gson.Gson
import com.google.gson.JsonParser
import co.valmera.app.data.model.hms.PinnedChatData
import handraise.HandRaiseState

/**
 * What an engine joins with: the user's name, the room's auth token and, for a tutor, the peer
 * metadata JSON; the VideoSDK engine also takes the room id and the participant id to join as.
 */
data class RTCConfig(
    val userName: String?,
    val authToken: String?,
    val metadata: String? = null,
    val roomId: String? = null,
    val participantId: String? = null
)

/** A joined room: its id, the peers already in it, and the local camera track when there is one. */
data class RTCRoomJoinedModel(
    val roomId: String? = null,
    val remotePeerList: ArrayList<SdkPeer>? = null,
    val localVideoTrack: RendererBinding? = null
)

data class RTCVideoResolution(val height: Int? = null, val width: Int? = null)

/** Local audio: bitrate (kbps), bytes and packets sent, round-trip time. */
data class RTCAudioStats(
    val bitrate: Double? = null,
    val bytesSent: Long? = null,
    val roundTripTime: Double? = null,
    val packetsSent: Long? = null
)

/** Local video: frame rate, resolution, bitrate (kbps), packets sent, round-trip time. */
data class RTCVideoStats(
    val frameRate: Double? = null,
    val rtcVideoResolution: RTCVideoResolution? = null,
    val bitrate: Double? = null,
    val packetsSent: Long? = null,
    val roundTripTime: Double? = null
)

data class RTCRemoteAudioStats(val bitrate: Double? = null, val jitter: Double? = null, val packetsLost: Int? = null)

data class RTCRemoteVideoStats(
    val frameRate: Double? = null,
    val jitter: Double? = null,
    val packetsLost: Int? = null,
    val rtcVideoResolution: RTCVideoResolution? = null,
    val bitrate: Double? = null,
    val packetsReceived: Int? = null
)

data class RTCStats(val packetsLost: Long? = null)

data class RTCStatsReport(val stats: RTCStats)

data class RTCBandwidth(val bandWidthEstimate: Long, val totalBytesLoaded: Long)

data class RTCVideoInfo(val videoHeight: Int, val videoWidth: Int, val averageBitrate: Int, val frameRate: Float)

data class RTCFrameInfo(val droppedFrameCount: Int, val totalFrameCount: Int)

/** The HLS player's stats. */
data class RTCPlayerStats(
    val rtcBandwidth: RTCBandwidth,
    val rtcVideoInfo: RTCVideoInfo,
    val rtcFrameInfo: RTCFrameInfo,
    val bufferedDuration: Long,
    val distanceFromLive: Long
)

/** Reads a session message written by MessageActionModel.toJson: its action picks the data's type. */
fun parseMessageAction(json: String): MessageActionModel {
    val gson = Gson()
    val root = JsonParser.parseString(json).asJsonObject
    val action = MessageAction.valueOf(root.get("action").asString)
    val type = when (action) {
        MessageAction.NewChat -> MessageActionData.NewChat::class.java
        MessageAction.ChatUpdated -> MessageActionData.ChatUpdated::class.java
        MessageAction.PrivateChatUpdated -> MessageActionData.PrivateChatUpdated::class.java
        MessageAction.CamUpdated -> MessageActionData.CamUpdated::class.java
        MessageAction.MicUpdated -> MessageActionData.MicUpdated::class.java
        MessageAction.HandraiseUpdated -> MessageActionData.HandraiseUpdated::class.java
        MessageAction.HandraiseAction -> MessageActionData.HandraiseAction::class.java
        MessageAction.PinMsgUpdated -> MessageActionData.PinMsgUpdated::class.java
        MessageAction.UserBlocked -> MessageActionData.UserBlocked::class.java
        MessageAction.StudentMic -> MessageActionData.StudentMic::class.java
        else -> null
    }
    val data = type?.let { gson.fromJson(root.get("data"), it) } ?: MessageActionData.None
    val user = root.get("user")?.takeIf { it.isJsonObject }?.let { gson.fromJson(it, RTCServiceUser::class.java) }
    return MessageActionModel(action, data, user).also { model ->
        model.userRole = root.get("userRole")?.takeIf { it.isJsonPrimitive }?.asString
    }
}
