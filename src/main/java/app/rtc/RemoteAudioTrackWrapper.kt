/*
 * Adapts a remote HMS audio track to ScrollControl, so a scroll factor is applied directly as the
 * track's playback volume.
 */
package app.rtc

import live.hms.video.media.tracks.HMSRemoteAudioTrack

class RemoteAudioTrackWrapper(private val audioTrack: HMSRemoteAudioTrack) : ScrollControl {
    override fun setScrollFactor(volume: Double) {
        audioTrack.setVolume(volume)
    }

    override fun setEnabled(isPlaying: Boolean) {
        // Intentionally a no-op.
    }
}
