package co.valmera.app.data.model.auth

import com.google.gson.annotations.SerializedName

/** A new access token for the signed-in user. */
data class RefreshTokenResponse(@SerializedName("data") val data: RefreshTokenData?) {
    data class RefreshTokenData(@SerializedName("accessToken") val accessToken: String?)
}
