package live.hms.video.sessionstore

import live.hms.video.sdk.HMSActionResultListener

/**
 * Stand-in for the 100ms SDK's session store (the SDK is not served on Maven Central): the room's
 * shared key/value map, here held in the process.
 */
class HmsSessionStore internal constructor(private val values: MutableMap<String, Any?>) {
    fun set(data: Any?, key: String, listener: HMSActionResultListener) {
        values[key] = data
        listener.onSuccess()
    }

    fun get(key: String): Any? = values[key]
}
