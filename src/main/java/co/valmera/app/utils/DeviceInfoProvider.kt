package co.valmera.app.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** Identifies this device to the server: the tokens sent with an OTP request. */
class DeviceInfoProvider(private val context: Context) {

    /** The device's Android id (empty when the platform gives none). */
    val deviceTokens: List<String>
        @SuppressLint("HardwareIds")
        get() = listOf(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "")
}
