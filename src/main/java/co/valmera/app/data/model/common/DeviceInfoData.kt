/*
 * Describes the device, operating system, app version, screen and ad-tracking setting as one
 * Gson-serializable object. Its JSON keys use hyphenated or capitalised names instead of the
 * property names.
 */
package co.valmera.app.data.model.common

import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null and has no default, so each value must be supplied when building an
 * instance; screen width, height and DPI are integers while density is a float.
 */
data class DeviceInfoData(
        @SerializedName("OS") val os: String,
        @SerializedName("OS-Version") val osVersion: String,
        @SerializedName("App-Version") val appVersion: String,
        @SerializedName("AAID") val aaid: String,
        @SerializedName("AndroidId") val androidId: String,
        @SerializedName("Device-Model") val deviceModel: String,
        @SerializedName("Device-Brand") val deviceBrand: String,
        @SerializedName("Device-Manufacturer") val deviceManufacturer: String,
        @SerializedName("Hardware") val hardware: String,
        @SerializedName("Board") val board: String,
        @SerializedName("Bootloader") val bootloader: String,
        @SerializedName("Build-Fingerprint") val buildFingerprint: String,
        @SerializedName("Build-Tags") val buildTags: String,
        @SerializedName("Screen-Width") val screenWidth: Int,
        @SerializedName("Screen-Height") val screenHeight: Int,
        @SerializedName("Screen-DPI") val screenDpi: Int,
        @SerializedName("Screen-Density") val screenDensity: Float,
        @SerializedName("UserAgent") val userAgent: String,
        @SerializedName("Limit-Ad-Tracking") val limitAdTracking: Boolean
)
