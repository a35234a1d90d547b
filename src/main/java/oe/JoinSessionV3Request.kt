package oe

import com.google.gson.annotations.SerializedName

/** The v3 join request: the session, what it belongs to, a rejoin flag and the device. */
data class JoinSessionV3Request(
    @SerializedName("entityName") val entityName: String,
    @SerializedName("rejoin") val rejoin: Boolean?,
    @SerializedName("sessionId") val sessionId: Int,
    @SerializedName("deviceInfo") var deviceInfo: DeviceInfo? = null
)

/** The joining device: brand_model, platform and API level. */
data class DeviceInfo(
    @SerializedName("deviceName") val deviceName: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("osVersion") val osVersion: String
)
