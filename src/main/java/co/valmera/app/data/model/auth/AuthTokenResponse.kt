package co.valmera.app.data.model.auth

import com.google.gson.annotations.SerializedName

/** A new access token, got with the refresh token, and when it expires (epoch ms). */
data class AuthTokenResponse(@SerializedName("authToken") val authToken: AuthToken = AuthToken()) {

    data class AuthToken(
        @SerializedName("token") val token: String? = null,
        @SerializedName("tokenExpiryTime") val tokenExpiryTime: Long = 0L
    )
}
