package live.hms.video.error

/**
 * Stand-in for the 100ms SDK's error (the SDK is not served on Maven Central): code, name,
 * description, whether it ended the session, and its analytics properties.
 */
class HMSException(
    val code: Int,
    val name: String,
    val description: String,
    override val message: String,
    val isTerminal: Boolean = false
) : Exception(message) {
    fun toAnalyticsProperties(): HashMap<String, Any> =
        hashMapOf("error_code" to code, "error_name" to name, "error_message" to message, "is_terminal" to isTerminal)
}
