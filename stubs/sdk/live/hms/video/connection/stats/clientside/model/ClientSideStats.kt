package live.hms.video.connection.stats.clientside.model

// Stand-ins for the 100ms SDK's client-side subscribe analytics (the SDK is not served on Maven
// Central): one sample per window of a subscribed track, and a track's samples.

data class AudioSamplesSubscribe(
    val sample_time_millis: Long,
    val audio_level: Long,
    val audio_concealed_samples: Long,
    val audio_concealment_events: Long,
    val audio_total_samples_received: Long,
    val fec_packets_discarded: Long,
    val fec_packets_received: Long,
    val total_packets_received: Long,
    val total_packets_lost: Long,
    val total_samples_duration: Float,
    val jitter_buffer_delay: Double
)

data class AudioAnalytics(val samples: List<AudioSamplesSubscribe>, val track_id: String, val ssrc: String, val sampling: String)

data class VideoSamplesSubscribe(
    val sample_time_millis: Long,
    val avg_frames_received_per_sec: Float,
    val avg_frames_dropped_per_sec: Float,
    val avg_frames_decoded_per_sec: Float,
    val total_pli_count: Int,
    val total_nack_count: Int,
    val avg_av_sync_ms: Int,
    val avg_frame_width: Int,
    val avg_frame_height: Int,
    val pause_count: Int,
    val pause_duration_seconds: Float,
    val freeze_count: Int,
    val freeze_duration_seconds: Float,
    val avg_jitter_buffer_delay: Float
)

data class VideoAnalytics(
    val rid: String?,
    val samples: List<VideoSamplesSubscribe>,
    val track_id: String,
    val ssrc: String,
    val sampling: String
)
