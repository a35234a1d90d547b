package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.videostore.course.Label
import com.google.gson.annotations.SerializedName

/** A coupon offered on a course: its code, discount label, name, expiry and apply/remove link. */
data class CouponsModel(@SerializedName("coupon") val coupon: Coupon? = null) {

    data class Coupon(
        @SerializedName("code") val code: String? = null,
        @SerializedName("label") val label: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("expire") val expire: Label? = null,
        /** APPLY or REMOVE, as the student's coupon sheet shows it. */
        @SerializedName("link") val link: Label? = null
    )
}
