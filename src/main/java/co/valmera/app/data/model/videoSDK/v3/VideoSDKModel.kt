package co.valmera.app.data.model.videoSDK.v3

import com.google.gson.annotations.SerializedName

/** The VideoSDK stack's settings for a live session: its meeting (roomId) and token. */
data class VideoSDKModel(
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
