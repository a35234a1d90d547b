package live.hms.video.sdk.models.role

/** Stand-in for the 100ms SDK's role (the SDK is not served on Maven Central): its name. */
data class HMSRole(val name: String)
