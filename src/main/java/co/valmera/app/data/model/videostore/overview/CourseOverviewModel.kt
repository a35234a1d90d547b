package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.videostore.course.CourseFooterModel
import com.google.gson.annotations.SerializedName

/** A course's store overview: its sections of related courses, coupons, price lines and bundle. */
data class CourseOverviewModel(@SerializedName("data") val overview: Overview? = null) {

    data class Overview(
        @SerializedName("sections") val sections: ArrayList<CourseFooterModel>? = null,
        @SerializedName("coupons") val coupons: ArrayList<CouponsModel>? = null,
        @SerializedName("priceDetails") val priceDetails: ArrayList<CouponPriceDetail>? = null,
        @SerializedName("bundle") val bundle: ArrayList<GetOverviewModel.Bundle>? = null
    )
}
