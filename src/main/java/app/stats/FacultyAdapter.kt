package app.stats

/** The resolution of the video being played (HlsPlaybackStats.videoResolution), in pixels. */
data class FacultyAdapter(
    val width: Int,
    val height: Int
)
