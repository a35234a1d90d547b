package app.rtc

/**
 * A remote peer of the RTC session as the live chat managers see it: its id and its metadata
 * JSON. (The meeting part's SDKPeer/ParticipantHelper name the same peer; they join here.)
 */
data class SdkPeer(val participantId: String, val name: String, val metadata: String?)
