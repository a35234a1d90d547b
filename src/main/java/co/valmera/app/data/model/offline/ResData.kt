package co.valmera.app.data.model.offline

import com.google.gson.annotations.SerializedName

/**
 * One content's offline activity: sent by the app (views and watch time counted offline, with
 * action "view") and returned by the server with the values to keep (toRemove 1 when the download
 * must go).
 */
data class ResData(
    @SerializedName("courseId") val courseId: Int? = null,
    @SerializedName("contentId") val contentId: String? = null,
    @SerializedName("contentType") val contentType: Int? = null,
    @SerializedName("duration") val duration: Long? = null,
    @SerializedName("maxDuration") val maxDuration: Long? = null,
    @SerializedName("viewCount") val viewCount: Int? = null,
    @SerializedName("maxCount") val maxCount: Int? = null,
    @SerializedName("lastSeek") val lastSeek: Long? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("action") val action: String? = null,
    @SerializedName("courseExpiryTime") val courseExpiryTime: Long? = null,
    @SerializedName("courseName") val courseName: String? = null,
    @SerializedName("originalCourseId") val originalCourseId: Int? = null,
    @SerializedName("subscriberId") val subscriberId: Int? = null,
    @SerializedName("toRemove") val toRemove: Int? = null
)
