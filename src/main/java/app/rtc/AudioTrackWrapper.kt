package app.rtc

import co.valmera.app.utils.AppLogger
import org.webrtc.AudioTrack

/**
 * Wraps a WebRTC [AudioTrack] so its volume and enabled state can be controlled
 * through [ScrollControl].
 */
class AudioTrackWrapper(
    private val audioTrack: AudioTrack
) : ScrollControl {

    /**
     * Example: 5.0 gives 0.5, 25.0 clamps to 1.0 and -3.0 clamps to 0.0.
     */
    override fun setScrollFactor(volume: Double) {
        // The input volume is divided by 10 and clamped to [0, 1] before it reaches the track.
        val normalized = (volume / 10.0).coerceIn(0.0, 1.0)
        audioTrack.setVolume(normalized.toDouble())
        AppLogger.debug(TAG, "VideoSDKAudioTrackWrapper.setVolume: volume=$volume, normalizedVolume=$normalized")
    }

    override fun setEnabled(enabled: Boolean) {
        // A failure here is logged and swallowed, so the caller never sees the exception.
        try {
            audioTrack.setEnabled(enabled)
            
            AppLogger.debug(TAG, "VideoSDKAudioTrackWrapper.setEnabled: enabled=$enabled")
        } catch (e: Exception) {
            AppLogger.error(TAG, "VideoSDKAudioTrackWrapper.setEnabled: Error setting enabled=$enabled - ${e.message}", e)
        }
    }

    private companion object {
        private const val TAG = "VideoSDKManager VideoSDKUtils"
    }
}
