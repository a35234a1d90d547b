package live.hms.video.sdk

import live.hms.video.connection.stats.HMSStatsObserver
import live.hms.video.diagnostics.ITransportListener
import live.hms.video.media.tracks.HMSLocalVideoTrack
import live.hms.video.media.tracks.HMSVideoTrack
import live.hms.video.sdk.models.HMSConfig
import java.util.UUID

/**
 * Stand-in for the 100ms SDK's internal delegate (the SDK is not served on Maven Central), over
 * the stand-in HMSSDK: join, leave and stats go to it; the camera track carries no media and no
 * transport events are reported (there is no transport).
 */
class SDKDelegate(private val sdk: HMSSDK) {
    private var transportListener: ITransportListener? = null

    fun startAudioManager() {}

    fun getLocalVideoTrack(): HMSVideoTrack? = sdk.getLocalPeer()?.videoTrack ?: HMSLocalVideoTrack(UUID.randomUUID().toString(), "regular")

    fun addDiagnosticListener(listener: ITransportListener) { transportListener = listener }

    fun join(config: HMSConfig, listener: HMSUpdateListener) = sdk.join(config, listener)

    fun addStatsObserver(observer: HMSStatsObserver) = sdk.addRtcStatsObserver(observer)

    fun leave() = sdk.leave()
}
