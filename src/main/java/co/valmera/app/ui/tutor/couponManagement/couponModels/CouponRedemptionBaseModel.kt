package co.valmera.app.ui.tutor.couponManagement.couponModels

import com.google.gson.annotations.SerializedName

/** A coupon's uses: one page of the orders it was applied to, and how many there are in all. */
data class CouponRedemptionBaseModel(
    @SerializedName("data") val data: Data? = null,
    @SerializedName("message") val message: String? = null
) {
    data class Data(
        @SerializedName("name") val name: String? = null,
        @SerializedName("redemptionCount") val redemptionCount: Int? = null,
        @SerializedName("redemptions") val redemptions: ArrayList<Redemption>? = null
    )

    /** One order the coupon was applied to: who, for which course, the price and the discount. */
    data class Redemption(
        @SerializedName("userName") val userName: String? = null,
        @SerializedName("courseName") val courseName: String? = null,
        @SerializedName("amount") val amount: Double? = null,
        @SerializedName("discount") val discount: Double? = null,
        @SerializedName("redeemedAt") val redeemedAt: String? = null
    )
}
