package mapper

import app.rtc.PeerRole
import app.rtc.PeerType
import app.rtc.SdkPeer
import live.hms.video.sdk.models.HMSPeer
import live.hms.video.sdk.models.enums.HMSPeerUpdate

/** Turns the 100ms SDK's peers and peer updates into the RTC facade's SdkPeer and PeerType. */
object PeerMapper {
    fun mapPeer(peer: HMSPeer): SdkPeer = SdkPeer(
        peer.peerID, peer.name, peer.metadata, peer.customerUserID, peer.isLocal,
        PeerRole(peer.hmsRole.name), System.currentTimeMillis()
    )

    fun mapPeerUpdate(type: HMSPeerUpdate): PeerType = PeerType.valueOf(type.name)
}
