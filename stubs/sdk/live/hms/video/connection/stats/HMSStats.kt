package live.hms.video.connection.stats

import live.hms.video.media.tracks.HMSTrack
import live.hms.video.sdk.models.HMSPeer

// Stand-ins for the 100ms SDK's WebRTC stats (the SDK is not served on Maven Central): the fields
// the app reads. With no media in the stand-in, the SDK reports none.

data class HMSVideoResolution(val width: Int?, val height: Int?)

data class HMSLocalAudioStats(val bitrate: Double?, val bytesSent: Long?, val roundTripTime: Double?)

data class HMSLocalVideoStats(val frameRate: Double?, val resolution: HMSVideoResolution?)

data class HMSRemoteAudioStats(val bitrate: Double?, val jitter: Double?, val packetsLost: Int?)

data class HMSRemoteVideoStats(val frameRate: Double?, val jitter: Double?, val packetsLost: Int?, val resolution: HMSVideoResolution?)

data class HMSRTCStats(val packetsLost: Long?, val bytesSent: Long?, val bytesReceived: Long?)

data class HMSRTCStatsReport(val combined: HMSRTCStats)

interface HMSStatsObserver {
    fun onLocalAudioStats(audioStats: HMSLocalAudioStats, track: HMSTrack?, peer: HMSPeer?) {}
    fun onLocalVideoStats(videoStats: List<HMSLocalVideoStats>, track: HMSTrack?, peer: HMSPeer?) {}
    fun onRemoteAudioStats(audioStats: HMSRemoteAudioStats, track: HMSTrack?, peer: HMSPeer?) {}
    fun onRemoteVideoStats(videoStats: HMSRemoteVideoStats, track: HMSTrack?, peer: HMSPeer?) {}
    fun onRTCStats(rtcStats: HMSRTCStatsReport)
}
