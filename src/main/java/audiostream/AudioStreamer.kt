package audiostream

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/** Receives the microphone's PCM chunks (16-bit, mono). */
interface AudioDataListener {
    fun onAudioData(audio: ByteArray)
}

/** Reads the microphone on its own thread and hands each chunk to the listener, until stopped. */
class AudioStreamer(private val listener: AudioDataListener) {

    private var record: AudioRecord? = null
    @Volatile
    private var running = false

    @SuppressLint("MissingPermission")
    fun start() {
        if (running) return
        val size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        if (size <= 0) return
        val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        if (recorder.state != AudioRecord.STATE_INITIALIZED) {
            recorder.release()
            return
        }
        record = recorder
        running = true
        recorder.startRecording()
        Thread {
            val buffer = ByteArray(size)
            while (running) {
                val read = recorder.read(buffer, 0, size)
                if (read > 0) listener.onAudioData(buffer.copyOf(read))
            }
        }.start()
    }

    fun stop() {
        running = false
        record?.let { if (it.recordingState == AudioRecord.RECORDSTATE_RECORDING) it.stop() }
    }

    fun release() {
        stop()
        record?.release()
        record = null
    }

    companion object {
        private const val SAMPLE_RATE = 16000
    }
}
