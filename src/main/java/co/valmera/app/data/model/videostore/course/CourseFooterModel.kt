package co.valmera.app.data.model.videostore.course

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.SerializedName

/**
 * A section of course cards: its title, the url its courses load from, and a "view all" link shown
 * once more than limitingFactor courses are loaded.
 */
data class CourseFooterModel(
    @SerializedName("title") val title: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("viewAll") val viewAll: ViewAll? = null,
    @SerializedName("limitingFactor") val limitingFactor: Int = 0,
    @SerializedName("list") val list: ArrayList<CourseBaseModel> = ArrayList(),
    var isListLoaded: Boolean = false
) {
    data class ViewAll(
        @SerializedName("text") val text: String? = null,
        @SerializedName("deeplink") val deeplink: DeeplinkModel? = null
    )
}
