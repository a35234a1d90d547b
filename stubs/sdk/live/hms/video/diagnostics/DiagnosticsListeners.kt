package live.hms.video.diagnostics

import hms.webrtc.CandidatePairChangeEvent
import hms.webrtc.IceCandidate
import live.hms.video.diagnostics.models.ConnectivityCheckResult
import live.hms.video.diagnostics.models.ConnectivityState
import live.hms.video.error.HMSException
import live.hms.video.media.tracks.HMSTrack
import live.hms.video.media.tracks.HMSVideoTrack

// Stand-ins for the 100ms SDK's diagnostics listeners and token service (the SDK is not served on
// Maven Central).

interface HMSCameraCheckListener {
    fun onVideoTrack(localVideoTrack: HMSVideoTrack)
    fun onError(error: HMSException)
}

interface HMSAudioDeviceCheckListener {
    fun onAudioLevelChanged(decibel: Int)
    fun onSuccess()
    fun onError(error: HMSException)
}

interface ConnectivityCheckListener {
    fun onConnectivityStateChanged(state: ConnectivityState)
    fun onCompleted(result: ConnectivityCheckResult)
}

/** What the SDK's transport tells a diagnostic run as a join proceeds. */
interface ITransportListener {
    fun onICEConnected(isPublish: Boolean)
    fun onInitFetched()
    fun onWebSocketConnected(websocketUrl: String)
    fun onCompleted()
    fun onError(error: HMSException)
    fun onMediaPublished()
    fun onMediaCaptured()
    fun onNetworkQuality(quality: Int)
    fun onRTCTrackAdded(track: HMSTrack)
    fun onIceCandidate(candidate: IceCandidate, isPublish: Boolean)
    fun onSelectedCandidatePairChanged(event: CandidatePairChangeEvent?, isPublish: Boolean)
}

/** The diagnostic room's token: here a room of the stand-in SDK's own, per region. */
object DiagnosticTokenService {
    class Response(val token: String?)

    fun getDiagnosticRoomToken(region: String?, userId: String?): Response =
        Response("diagnostic-${region ?: "default"}/tutor/${userId ?: "diagnostic"}")
}
