package co.valmera.app.data.model.videostore.content

import com.google.gson.annotations.SerializedName

/** A course as its content screen needs it: the price (paise), whether it is bought, its order. */
data class CourseDetailsModel(@SerializedName("data") val course: Course?) {

    data class Course(
        @SerializedName("id") val id: Int = -1,
        @SerializedName("name") val name: String? = null,
        @SerializedName("price") val price: Long = 0L,
        @SerializedName("isPurchased") val isPurchased: Int? = null,
        /** The gateway order a purchase of this course is paid against. */
        @SerializedName("gatewayOrderId") val gatewayOrderId: String? = null
    )
}
