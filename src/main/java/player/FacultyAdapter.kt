package player

import androidx.media3.common.PlaybackException
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.analytics.AnalyticsListener

/**
 * What the live screen hears from LivePlayerManager's player: errors, state changes, the first
 * rendered frame, size changes and audio failures.
 */
interface FacultyAdapter {
    fun onExoPlayerError(error: PlaybackException)
    fun onExoPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)
    fun onExoRenderedFirstFrame()
    fun onVideoSizeChanged(videoSize: VideoSize)
    fun onExoAudioCodecError(eventTime: AnalyticsListener.EventTime, audioCodecError: Exception)
    fun onExoAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception)
}
