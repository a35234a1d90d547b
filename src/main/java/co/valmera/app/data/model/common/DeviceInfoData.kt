package co.valmera.app.data.model.common

import tr.c_2

/**
 * All nineteen fields are non-null with no defaults, so every value must be supplied. Annotation
 * keys such as OS-Version and Screen-DPI differ from the property names.
 */
data class DeviceInfoData(
        @c_2("OS") val os: String,
        @c_2("OS-Version") val osVersion: String,
        @c_2("App-Version") val appVersion: String,
        @c_2("AAID") val aaid: String,
        @c_2("AndroidId") val androidId: String,
        @c_2("Device-Model") val deviceModel: String,
        @c_2("Device-Brand") val deviceBrand: String,
        @c_2("Device-Manufacturer") val deviceManufacturer: String,
        @c_2("Hardware") val hardware: String,
        @c_2("Board") val board: String,
        @c_2("Bootloader") val bootloader: String,
        @c_2("Build-Fingerprint") val buildFingerprint: String,
        @c_2("Build-Tags") val buildTags: String,
        @c_2("Screen-Width") val screenWidth: Int,
        @c_2("Screen-Height") val screenHeight: Int,
        @c_2("Screen-DPI") val screenDpi: Int,
        @c_2("Screen-Density") val screenDensity: Float,
        @c_2("UserAgent") val userAgent: String,
        @c_2("Limit-Ad-Tracking") val limitAdTracking: Boolean
)
