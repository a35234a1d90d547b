package co.valmera.app.data.model.login_signup_otp

import com.google.gson.annotations.SerializedName

/** The server's answer to an OTP request: the session the OTP is checked in. */
data class GenerateOtpResponse(@SerializedName("data") val data: Data?) {

    data class Data(@SerializedName("sessionId") val sessionId: Long)

    val sessionId: Long
        get() = data?.sessionId ?: 0
}
