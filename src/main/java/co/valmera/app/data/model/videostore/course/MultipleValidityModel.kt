package co.valmera.app.data.model.videostore.course

import com.google.gson.annotations.SerializedName

/** One validity a course is sold with: how long access lasts, and its price and discount. */
data class MultipleValidityModel(
    @SerializedName("id") var id: Int = -1,
    @SerializedName("validity") var validity: Int = 0,
    @SerializedName("validityType") var validityType: String? = null,
    @SerializedName("price") var price: Double = 0.0,
    @SerializedName("discount") var discount: Double = 0.0,
    @SerializedName("isSelected") var isSelected: Boolean = false
)
