/*
 * Pairs a peer with its PeerType so both travel as one value.
 */
package app.rtc

data class RTCPeerModel(
    val type: PeerType,
    val peer: SdkPeer
)
