package co.valmera.app.data.model.antmedia.createSessionRM

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.EmblemModel
import com.google.gson.annotations.SerializedName

/** The purchase pop-up of a trial live class's course: what it shows and where its buttons lead. */
data class LivePurchasePopupModel(
    @SerializedName("redirectDeeplink") val redirectDeeplink: DeeplinkModel? = null,
    @SerializedName("details") val details: LiveCourseInfo? = null,
    @SerializedName("durationText") val durationText: LiveCourseText? = null,
    @SerializedName("resourseDataText") val resourseDataText: LiveCourseText? = null,
    @SerializedName("priceDetails") val priceDetails: LivePriceDetails? = null,
    @SerializedName("courseTagList") val courseTagList: ArrayList<EmblemModel>? = null,
    @SerializedName("couponText") val couponText: String? = null,
    @SerializedName("couponDeeplink") val couponDeeplink: DeeplinkModel? = null,
    @SerializedName("buyNowDeeplink") val buyNowDeeplink: DeeplinkModel? = null
)

/** The course's price and its discount, in rupees. */
data class LivePriceDetails(
    @SerializedName("price") val price: Double = 0.0,
    @SerializedName("discount") val discount: Double = 0.0
)

/** The course's name, description and image. */
data class LiveCourseInfo(
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null
)

/** A line of the course card with its icon (duration, resources, coupon). */
data class LiveCourseText(
    @SerializedName("iconUrl") val iconUrl: String? = null,
    @SerializedName("heading") val heading: String? = null,
    @SerializedName("subHeading") val subHeading: String? = null,
    @SerializedName("text") val text: String? = null
)

/** The trial live class's course, shown on the upsell card. */
data class LiveCourseDetails(
    @SerializedName("details") val details: LiveCourseInfo? = null,
    @SerializedName("durationText") val durationText: LiveCourseText? = null,
    @SerializedName("resourseDataText") val resourseDataText: LiveCourseText? = null,
    @SerializedName("metaData") val metaData: LiveCourseMetaData? = null
)

data class LiveCourseMetaData(@SerializedName("couponEmblem") val couponEmblem: LiveCourseText? = null)
