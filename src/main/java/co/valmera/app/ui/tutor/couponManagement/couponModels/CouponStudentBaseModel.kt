package co.valmera.app.ui.tutor.couponManagement.couponModels

import com.google.gson.annotations.SerializedName

/** The graph reply for a coupon and one page of its users; errors when the query failed. */
data class CouponStudentBaseModel(
    @SerializedName("data") val data: Data? = null,
    @SerializedName("errors") val errors: List<Error>? = null
) {
    data class Data(@SerializedName("coupon") val coupon: Coupon? = null)

    data class Coupon(
        @SerializedName("name") val name: String? = null,
        @SerializedName("couponType") val couponType: Int? = null,
        @SerializedName("userCount") val userCount: Int? = null,
        @SerializedName("users") val users: ArrayList<UsersModel>? = null
    )

    data class Error(@SerializedName("message") val message: String? = null)
}
