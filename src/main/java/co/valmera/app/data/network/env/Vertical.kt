package co.valmera.app.data.network.env

import com.google.gson.annotations.SerializedName

/** The endpoints of one environment (one entry of an Env's "config" list). */
data class Vertical(
    @SerializedName("name") override val name: String,
    @SerializedName("BASE_URL") val BASE_URL: String,
    @SerializedName("ROADBLOCK_URL") val ROADBLOCK_URL: String,
    @SerializedName("VIDEO_SDK_URL") val VIDEO_SDK_URL: String,
    @SerializedName("CMS_URL") val CMS_URL: String,
    @SerializedName("DIY_URL") val DIY_URL: String,
    @SerializedName("CHAT_URL") val CHAT_URL: String,
    @SerializedName("CHAT_SOCKET_URL") val CHAT_SOCKET_URL: String,
    @SerializedName("CAMS_URL") val CAMS_URL: String,
    @SerializedName("AMS_CHAT_SOCKET_URL") val AMS_CHAT_SOCKET_URL: String,
    @SerializedName("NEW_TRACKER_URL") val NEW_TRACKER_URL: String,
    @SerializedName("CHAT_V2_SOCKET_URL") val CHAT_V2_SOCKET_URL: String? = null
) : NetworkConfig
