/*
 * Immutable record of one peer, local or remote, with role and join time.
 */
package app.rtc

data class SDKPeer(val peerID: String, val customerUserID: String?, val name: String, val isLocal: Boolean, val role: PeerRole, val joinedAt: Long, val metadata: String)
