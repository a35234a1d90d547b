package audiolevel

import kotlin.math.log10
import kotlin.math.sqrt

/** The loudness of the local microphone: the last chunk's level from 0 (silent) to 10. */
class ParticipantInfo {

    private var level: Int? = null

    /** Takes a 16-bit little-endian PCM chunk and works out its level from the RMS in dBFS (-60..0). */
    fun processAudio(audio: ByteArray) {
        val samples = audio.size / 2
        if (samples == 0) return
        var sum = 0.0
        for (i in 0 until samples) {
            val sample = ((audio[2 * i + 1].toInt() shl 8) or (audio[2 * i].toInt() and 0xff)).toShort() / 32768.0
            sum += sample * sample
        }
        val rms = sqrt(sum / samples)
        val db = if (rms > 0) 20 * log10(rms) else -60.0
        level = (((db.coerceIn(-60.0, 0.0) + 60) / 6).toInt()).coerceIn(0, 10)
    }

    fun getVolumeLevel(): Int? = level
}
