package co.valmera.app.data.model.jwplayer

import com.google.gson.annotations.SerializedName

/** One activity of the subscriber on a content (a view, a count, a position), as sent to the server. */
data class SubscriberData(
    @SerializedName("courseId") val courseId: Int? = null,
    @SerializedName("contentId") val contentId: String? = null,
    @SerializedName("contentType") val contentType: Int? = null,
    /** AppConstants.ActivityType's value ("view") or "count". */
    @SerializedName("activityType") val activityType: String? = null,
    @SerializedName("sourceType") val sourceType: Int? = null,
    @SerializedName("subscriberId") val subscriberId: Int? = null,
    @SerializedName("duration") val duration: Long = 0L,
    @SerializedName("lastSeek") val lastSeek: Long = 0L
)
