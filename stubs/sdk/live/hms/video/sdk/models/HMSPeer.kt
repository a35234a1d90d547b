package live.hms.video.sdk.models

/**
 * Stand-in for the 100ms SDK's remote peer (the SDK is not served on Maven Central): the members
 * the app reads, its id, name and metadata JSON.
 */
open class HMSPeer(val peerID: String, val name: String, val metadata: String?)
