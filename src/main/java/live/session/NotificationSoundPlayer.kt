/*
 * Holds one MediaPlayer loaded with the new-message sound, together with sound and vibration flags
 * that callers read or change through accessors.
 */
package live.session

import android.content.Context
import android.media.MediaPlayer
import co.valmera.app.R

class NotificationSoundPlayer(private val context: Context) {

    private var mediaPlayer: MediaPlayer? = null
    private var soundEnabled: Boolean = true  // Enabled by default
    private var vibrateEnabled: Boolean = true  // Enabled by default

    fun createPlayer() {
        try {
            // The previous player is released before a new one is created, so calling createPlayer
            // again does not keep two players. If creation throws, mediaPlayer stays null.
            mediaPlayer?.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer.create(
                context,
                R.raw.new_message_sound
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    fun isVibrateEnabled(): Boolean {
        return vibrateEnabled
    }

    fun isSoundEnabled(): Boolean {
        return soundEnabled
    }

    fun setSoundEnabled(enabled: Boolean) {
        soundEnabled = enabled
    }
}
