/*
 * One recorded playback failure: its numeric code, message and timestamp.
 */
package app.stats

data class PlaybackError(
    val code: Int,
    val message: String,
    val timestamp: Long
)
