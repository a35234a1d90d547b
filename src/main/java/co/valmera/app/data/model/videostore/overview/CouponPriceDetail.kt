package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName

/** One line of a price breakdown: its label and its formatted amount. */
data class CouponPriceDetail(
    @SerializedName("label") val label: String? = null,
    @SerializedName("value") val value: String? = null
)
