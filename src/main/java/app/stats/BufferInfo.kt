package app.stats

/** How much media the player holds ahead of the playhead, in milliseconds. */
data class BufferInfo(
    val bufferedDurationMs: Long = 0,
    val totalBufferedDurationMs: Long = 0
)
