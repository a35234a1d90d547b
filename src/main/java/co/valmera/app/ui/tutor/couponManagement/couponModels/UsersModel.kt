package co.valmera.app.ui.tutor.couponManagement.couponModels

import com.google.gson.annotations.SerializedName

/** A user who redeemed a coupon. */
data class UsersModel(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("mobile") val mobile: Long? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null
)
