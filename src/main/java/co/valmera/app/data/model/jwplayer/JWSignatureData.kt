package co.valmera.app.data.model.jwplayer

import com.google.gson.annotations.SerializedName

/** A signed media request's answer: where the protected stream's manifest and licence are served. */
data class JWSignatureData(@SerializedName("drmUrls") val drmUrls: DrmUrls? = null) {

    data class DrmUrls(
        @SerializedName("manifestUrl") val manifestUrl: String? = null,
        @SerializedName("licenseUrl") val licenseUrl: String? = null
    )
}
