/*
 * Holds one real-time stack's settings in a single immutable shape, whichever provider source they
 * were mapped from.
 */
package co.valmera.app.ui.antmedia.ui.session.rtc.models

/**
 * userRole is the only parameter with a default, so every other field must be passed explicitly.
 */
data class RtcStackInfo(
    val stackType: RtcStackType,
    val token: String?,
    val streamKey: String?,
    val hlsUrl: String?,
    val roomId: String?,
    val meetingUrl: String?,
    val rejoinDelay: Int,
    val seekbar: Boolean,
    val screenMirroring: Boolean,
    val echoCancellation: Boolean,
    val doubleStudentCount: Boolean,
    val hybridSession: Boolean,
    val zeroLag: Boolean,
    val allowHandraise: Boolean,
    val hideStudentCount: Boolean,
    val userRole: String? = ""
)
