package live.hms.video.media.tracks

import hms.webrtc.SurfaceViewRenderer
import live.hms.video.media.settings.HMSVideoTrackSettings
import live.hms.video.sdk.HMSActionResultListener

// Stand-ins for the 100ms SDK's tracks (the SDK is not served on Maven Central): ids, source,
// mute state, sinks and volume; they carry no media.

abstract class HMSTrack(val trackId: String, val source: String) {
    var isMute: Boolean = false
        internal set

    /** The WebRTC track underneath; none here, as the stand-in carries no media. */
    open val nativeTrack: org.webrtc.MediaStreamTrack? get() = null

    override fun toString() = "${javaClass.simpleName}(trackId=$trackId, source=$source, isMute=$isMute)"
}

open class HMSAudioTrack(trackId: String, source: String) : HMSTrack(trackId, source) {
    fun setMute(mute: Boolean) { isMute = mute }
}

open class HMSVideoTrack(trackId: String, source: String) : HMSTrack(trackId, source) {
    var settings: HMSVideoTrackSettings = HMSVideoTrackSettings()
        internal set
    val sinks = mutableListOf<SurfaceViewRenderer>()

    fun addSink(sink: SurfaceViewRenderer) { sinks.add(sink) }
    fun removeSink(sink: SurfaceViewRenderer) { sinks.remove(sink) }
    fun setMute(mute: Boolean) { isMute = mute }

    /** Turns the camera to the other side. */
    fun switchCamera(listener: HMSActionResultListener) {
        val other = if (settings.cameraFacing == HMSVideoTrackSettings.CameraFacing.FRONT)
            HMSVideoTrackSettings.CameraFacing.BACK else HMSVideoTrackSettings.CameraFacing.FRONT
        settings = HMSVideoTrackSettings(other, settings.disableAutoResize)
        listener.onSuccess()
    }
}

class HMSLocalAudioTrack(trackId: String, source: String) : HMSAudioTrack(trackId, source)

class HMSLocalVideoTrack(trackId: String, source: String) : HMSVideoTrack(trackId, source) {
    /** The camera capturer; starting and stopping only flip its state (no camera here). */
    class Capturer {
        var isCapturing = false
            private set
        fun start() { isCapturing = true }
        fun stop() { isCapturing = false }
    }

    val capturer = Capturer()

    fun stopCapturing() = capturer.stop()
}

class HMSRemoteAudioTrack(trackId: String, source: String) : HMSAudioTrack(trackId, source) {
    var volume: Double = 10.0
        private set

    fun setVolume(volume: Double) { this.volume = volume }
}

class HMSRemoteVideoTrack(trackId: String, source: String) : HMSVideoTrack(trackId, source)
