package co.valmera.app.data.model.hms

import com.google.gson.annotations.SerializedName

/** A peer's mic, camera and chat states as stored with the session. */
data class HMSMetaDataValues(
    @SerializedName("isAudioOn") val isAudioOn: Boolean = false,
    @SerializedName("hardCoded") val hardCoded: Boolean = false,
    @SerializedName("mic") val mic: Boolean = false,
    @SerializedName("cam") val cam: Boolean = false,
    @SerializedName("chat") val chat: Boolean = false
)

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
