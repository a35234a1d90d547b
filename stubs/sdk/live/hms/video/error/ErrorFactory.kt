package live.hms.video.error

/** Stand-in for the 100ms SDK's error builder (the SDK is not served on Maven Central): the errors the app raises. */
object ErrorFactory {
    enum class Action { TRACK, JOIN, PUBLISH, SUBSCRIBE }

    object TracksErrors {
        fun CantAccessCaptureDevice(action: Action, deviceName: String, message: String, isTerminal: Boolean) =
            HMSException(3001, "CantAccessCaptureDevice", "[$action] Can't access $deviceName", message, isTerminal)
    }
}
