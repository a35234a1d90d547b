package live.hms.stats.model

// Stand-ins for the 100ms HLS player stats models (not served on Maven Central).

/** eventRate: how often, in ms, the collector reports. */
data class InitConfig(val eventRate: Long)

data class PlayerStatsModel(
    val bandwidth: Bandwidth,
    val videoInfo: VideoInfo,
    val frameInfo: FrameInfo,
    val bufferedDuration: Long,
    val distanceFromLive: Long
) {
    data class Bandwidth(val bandWidthEstimate: Long, val totalBytesLoaded: Long)
    data class VideoInfo(val videoHeight: Int, val videoWidth: Int, val averageBitrate: Int, val frameRate: Float)
    data class FrameInfo(val droppedFrameCount: Int, val totalFrameCount: Int)
}
