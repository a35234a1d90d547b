package app.rtc

/**
 * A peer of the RTC session as the live chat managers and the engines see it: its id, name and
 * metadata JSON, the customer's user id, whether it is this device's peer, its role and when it
 * joined. (The meeting part's SDKPeer/ParticipantHelper name the same peer; they join here.)
 */
data class SdkPeer(
    val participantId: String,
    val name: String,
    val metadata: String?,
    val customerUserID: String? = null,
    val isLocal: Boolean = false,
    val role: PeerRole? = null,
    val joinedAt: Long = 0
) {
    /** The role as the 100ms SDK names it on its peers. */
    val hmsRole: PeerRole get() = role ?: PeerRole("")
}
