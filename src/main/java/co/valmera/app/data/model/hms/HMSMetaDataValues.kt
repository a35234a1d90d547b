package co.valmera.app.data.model.hms

import com.google.gson.annotations.SerializedName

/**
 * The live session's settings that the tutor shares with the class (peer metadata and RTC
 * broadcasts): mic, camera, chat, private chat (pc), hand raise (hr), the pinned message and the
 * blocked user ids.
 */
data class HMSMetaDataValues(
    var isAudioOn: Boolean = false,
    var hardCoded: Boolean = false,
    var mic: Boolean = false,
    var cam: Boolean = false,
    var chat: Boolean = false,
    var pc: Boolean = false,
    var hr: Boolean = false,
    var pin: PinnedChatData? = null,
    var blocked: ArrayList<String>? = null
)

/** A pinned chat message (m) and when it was pinned (t: epoch millis, or a formatted time). */
data class PinnedChatData(val m: String, val t: String)

/** The tutor's states as words (CHAT_ENABLED, TUTOR_MIC_MUTED...). */
data class Peer(
    @SerializedName("isTutor") val isTutor: Boolean,
    @SerializedName("chat") val chat: String,
    @SerializedName("mic") val mic: String,
    @SerializedName("camera") val camera: String
)

/** The session metadata posted to the server. */
data class MetaDataStateFromDB(
    @SerializedName("peer") val peer: Peer,
    @SerializedName("values") val values: HMSMetaDataValues
)
