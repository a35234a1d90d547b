package live.hms.video.sdk.models

// Stand-ins for the 100ms SDK's join, HLS, room and message models (the SDK is not served on
// Maven Central): the members the app reads and writes.

/**
 * authtoken names the room, the role and the user; this stand-in reads it as
 * `<roomId>/<role>/<userId>` (role and user optional, role "student" by default).
 */
data class HMSConfig(val userName: String, val authtoken: String, val metadata: String = "")

data class HMSHLSMeetingURLVariant(val meetingUrl: String, val metadata: String = "")

data class HMSHlsRecordingConfig(val singleFilePerLayer: Boolean, val videoOnDemand: Boolean)

data class HMSHLSConfig(val meetingURLVariants: List<HMSHLSMeetingURLVariant>? = null, val hlsRecordingConfig: HMSHlsRecordingConfig? = null)

data class HMSHLSVariant(val hlsStreamUrl: String?, val meetingUrl: String?)

data class HMSHLSStreamingState(val running: Boolean, val variants: List<HMSHLSVariant>)

class HMSRoom(val roomId: String, val name: String) {
    var peerList: List<HMSPeer> = emptyList()
        internal set
    var hlsStreamingState: HMSHLSStreamingState? = null
        internal set
}

class HMSMessage(val message: String, val type: String, val sender: HMSPeer?, val recipientRoles: List<String>? = null)

class HMSRemovedFromRoom(val reason: String, val peerWhoRemoved: HMSPeer?, val roomWasEnded: Boolean)

class HMSRoleChangeRequest(val requestedBy: HMSPeer?, val suggestedRole: live.hms.video.sdk.models.role.HMSRole)
