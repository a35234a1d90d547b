package co.valmera.app.data.model.hms

/**
 * What the stats-for-nerds overlay shows of a student's playback, as display strings: the video's
 * size, frame rate, dropped frames and bitrate (HLS), or the WebRTC tracks' bitrates, jitter and
 * lost packets. An empty or null value hides its row.
 */
data class HMSStudentStats(
    var video_width: String? = null,
    var video_height: String? = null,
    var frame_rate: String? = null,
    var dropped_frames: String? = null,
    var bitrate: String? = null,
    var bitrateV: String? = null,
    var bitrateA: String? = null,
    var packetsLost: String? = null,
    var jitterV: String? = null,
    var jitterA: String? = null,
    var packetsLostV: String? = null,
    var packetsLostA: String? = null
)
