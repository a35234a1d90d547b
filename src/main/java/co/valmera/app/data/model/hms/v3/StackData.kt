package co.valmera.app.data.model.hms.v3

import co.valmera.app.data.model.videoSDK.v3.VideoSDKModel
import com.google.gson.annotations.SerializedName

/** A live session's RTC stack as the server sends it: its type and each stack's settings. */
data class StackData(
    @SerializedName("stackType") val stackType: String?,
    @SerializedName("hms") val hms: Hms,
    @SerializedName("videoSdk") val videoSdk: VideoSDKModel?
)

/** The 100ms stack's settings for a live session. */
data class Hms(
    @SerializedName("token") val token: String?,
    @SerializedName("streamKey") val streamKey: String?,
    @SerializedName("hlsUrl") val hlsUrl: String?,
    @SerializedName("roomId") val roomId: String?,
    @SerializedName("meetingUrl") val meetingUrl: String?,
    @SerializedName("rejoinDelay") val rejoinDelay: Int,
    @SerializedName("seekbar") val seekbar: Boolean,
    @SerializedName("screenMirroring") val screenMirroring: Boolean,
    @SerializedName("echoCancellation") val echoCancellation: Boolean,
    @SerializedName("doubleStudentCount") val doubleStudentCount: Boolean,
    @SerializedName("hybridSession") val hybridSession: Boolean,
    @SerializedName("zeroLag") val zeroLag: Boolean,
    @SerializedName("allowHandraise") val allowHandraise: Boolean,
    @SerializedName("hideStudentCount") val hideStudentCount: Boolean,
    @SerializedName("userRole") val userRole: String?
)
