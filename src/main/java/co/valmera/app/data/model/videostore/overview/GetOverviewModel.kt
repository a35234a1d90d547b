package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.SerializedName

/** A course overview's parts: the courses of a bundle and the instalment alert. */
class GetOverviewModel {

    /** A course inside a bundle, with the share of the price it carries. */
    data class Bundle(
        @SerializedName("courseName") val courseName: String? = null,
        @SerializedName("courseType") val courseType: String? = null,
        @SerializedName("cpShare") val cpShare: String? = null,
        @SerializedName("imageUrl") val imageUrl: String? = null
    )

    /** An instalment due on a course bought in parts; alertState 3 means paying is closed. */
    data class InstallmentAlert(
        @SerializedName("icon") val icon: String? = null,
        @SerializedName("heading") val heading: String? = null,
        @SerializedName("text") val text: String? = null,
        @SerializedName("alertState") val alertState: Int? = null,
        @SerializedName("purchaseText") val purchaseText: String? = null,
        @SerializedName("purchaseAmount") val purchaseAmount: Double? = null,
        @SerializedName("button") val buttonModel: ButtonModel? = null
    )

    data class ButtonModel(
        @SerializedName("text") val text: String? = null,
        @SerializedName("deeplink") val deeplink: DeeplinkModel? = null
    )

    /** A course's likes as the store card shows them: the count as text and its icon. */
    data class Likes(
        @SerializedName("value") val value: String? = null,
        @SerializedName("icon") val icon: String? = null
    )
}
