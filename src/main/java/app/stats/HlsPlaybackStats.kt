package app.stats

/**
 * An immutable snapshot of playback; fields ending in Ms hold milliseconds, and liveOffsetMs is
 * the only nullable number.
 */
data class HlsPlaybackStats(
    // Playback State
    val isPlaying: Boolean,
    val isBuffering: Boolean,
    val playbackState: String,

    // Position & Duration
    val currentPositionMs: Long,
    val durationMs: Long,
    val bufferedPositionMs: Long,

    // Current Resolution & Bitrate
    val videoResolution: FacultyAdapter?,
    val bitrate: Long,

    // Network & Performance
    val bandwidth: NetworkInfo,
    val droppedFrames: Int,
    val totalFramesRendered: Int,

    // Buffer Stats
    val bufferInfo: BufferInfo,

    // Live Streaming Metrics
    val isLive: Boolean,
    val liveOffsetMs: Long?,

    // Errors
    val errors: List<PlaybackError>,

    // Join & Rebuffer Stats
    val joinTimeMs: Long,
    val totalRebufferDurationMs: Long,
    val rebufferCount: Int,

    // Timestamp
    val timestampMs: Long,
)
