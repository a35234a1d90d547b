package live.hms.video.media.settings

/**
 * Stand-ins for the 100ms SDK's track settings (the SDK is not served on Maven Central): the
 * builders the app calls and the values they hold.
 */
class HMSTrackSettings private constructor(val audioSettings: HMSAudioTrackSettings?, val videoSettings: HMSVideoTrackSettings?) {
    class Builder {
        private var audio: HMSAudioTrackSettings? = null
        private var video: HMSVideoTrackSettings? = null
        fun audio(settings: HMSAudioTrackSettings) = apply { audio = settings }
        fun video(settings: HMSVideoTrackSettings) = apply { video = settings }
        fun build() = HMSTrackSettings(audio, video)
    }
}

class HMSAudioTrackSettings private constructor(val useHardwareAcousticEchoCanceler: Boolean) {
    class Builder {
        private var hwAec = true
        fun setUseHardwareAcousticEchoCanceler(use: Boolean) = apply { hwAec = use }
        fun build() = HMSAudioTrackSettings(hwAec)
    }
}

class HMSVideoTrackSettings(val cameraFacing: CameraFacing = CameraFacing.FRONT, val disableAutoResize: Boolean = false) {
    enum class CameraFacing { FRONT, BACK }

    class Builder {
        private var facing = CameraFacing.FRONT
        private var noAutoResize = false
        fun cameraFacing(facing: CameraFacing) = apply { this.facing = facing }
        fun disableAutoResize(disable: Boolean) = apply { noAutoResize = disable }
        fun build() = HMSVideoTrackSettings(facing, noAutoResize)
    }
}
