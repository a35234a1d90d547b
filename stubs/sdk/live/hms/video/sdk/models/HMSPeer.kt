package live.hms.video.sdk.models

import live.hms.video.media.tracks.HMSAudioTrack
import live.hms.video.media.tracks.HMSVideoTrack
import live.hms.video.sdk.models.role.HMSRole

/**
 * Stand-in for the 100ms SDK's peer (the SDK is not served on Maven Central): id, name, metadata
 * JSON, the customer's user id, role, whether it is this device's peer, and its tracks.
 */
open class HMSPeer(
    val peerID: String,
    val name: String,
    metadata: String?,
    val customerUserID: String? = null,
    hmsRole: HMSRole = HMSRole("student"),
    val isLocal: Boolean = false
) {
    var metadata: String? = metadata
        internal set
    var hmsRole: HMSRole = hmsRole
        internal set
    var videoTrack: HMSVideoTrack? = null
        internal set
    var audioTrack: HMSAudioTrack? = null
        internal set

    override fun toString() = "HMSPeer(peerID=$peerID, name=$name, role=${hmsRole.name}, isLocal=$isLocal)"
}

/** This device's peer. */
class HMSLocalPeer(peerID: String, name: String, metadata: String?, customerUserID: String?, hmsRole: HMSRole) :
    HMSPeer(peerID, name, metadata, customerUserID, hmsRole, true)

/** Another device's peer. */
class HMSRemotePeer(peerID: String, name: String, metadata: String?, customerUserID: String?, hmsRole: HMSRole) :
    HMSPeer(peerID, name, metadata, customerUserID, hmsRole, false)
